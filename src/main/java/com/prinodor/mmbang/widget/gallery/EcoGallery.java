/*
 * Gallery that reports the platform's scroll, fling and touch callbacks to one optional
 * OnGalleryScrollListener and adapts click and selection listeners to the EcoGalleryAdapterView
 * types. Every override calls the same Gallery method, so the scrolling and centring behaviour is
 * unchanged; the listener only observes it. A finger scroll or a fling calls onScroll, and a
 * finger up or cancel calls onFinishScroll after the gallery has handled the event.
 */
package com.prinodor.mmbang.widget.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

/**
 * Horizontal gallery that centres the selected item; it also tells an OnGalleryScrollListener of
 * each finger scroll or fling and of the finger leaving it.
 */
@SuppressWarnings("deprecation")
public class EcoGallery extends Gallery implements EcoGalleryAdapterView<SpinnerAdapter> {
	/**
	 * Null until setOnGalleryScrollListener is called; each callback checks for null, so the
	 * gallery works without a listener.
	 */
	private OnGalleryScrollListener galleryScrollListener;

	public interface OnGalleryScrollListener {
		void onScroll(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

		void onFinishScroll();
	}

	public EcoGallery(Context context) {
		super(context);
	}

	public EcoGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnGalleryScrollListener(OnGalleryScrollListener listener) {
		galleryScrollListener = listener;
	}

	/**
	 * Wraps the listener in a platform listener so that it receives this gallery as its parent
	 * instead of an AdapterView. Passing null clears the listener.
	 */
	public void setOnItemClickListener(final EcoGalleryAdapterView.OnItemClickListener listener) {
		super.setOnItemClickListener(listener == null ? null : new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemClick(EcoGallery.this, view, position, id);
			}
		});
	}

	/**
	 * Wrapped the same way as the click listener, so both the selection and the nothing-selected
	 * callbacks receive this gallery.
	 */
	public void setOnItemSelectedListener(final EcoGalleryAdapterView.OnItemSelectedListener listener) {
		super.setOnItemSelectedListener(listener == null ? null : new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemSelected(EcoGallery.this, view, position, id);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				listener.onNothingSelected(EcoGallery.this);
			}
		});
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (galleryScrollListener != null) {
			galleryScrollListener.onScroll(e1, e2, distanceX, distanceY);
		}
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	/**
	 * A fling goes through the same onScroll callback, with the fling velocities in the last two
	 * arguments.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (galleryScrollListener != null) {
			galleryScrollListener.onScroll(e1, e2, velocityX, velocityY);
		}
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The gallery handles the event first, so by the time onFinishScroll runs on finger up or
		// cancel the gallery has already started settling. The listener is called whether or not
		// the gallery handled the event.
		boolean handled = super.onTouchEvent(event);
		int action = event.getActionMasked();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && galleryScrollListener != null) {
			galleryScrollListener.onFinishScroll();
		}
		return handled;
	}
}
