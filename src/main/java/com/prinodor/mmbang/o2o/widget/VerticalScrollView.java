/*
 * A ScrollView inside UpAndDownSlidinglayout that handles closing the top menu while that menu is
 * open. The layout sets isUpMenuVisibale through setUpMenuVisibale. While the flag is set, mostly
 * vertical drags are intercepted, and an upward fling faster than 200 px/s calls the enclosing
 * layout's scrollToContentFromUpMenu. Every touch passes through the GestureDetector first.
 */
package com.prinodor.mmbang.o2o.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 
 * 外部ScrollView，可以接受手势
 * 
 */
public class VerticalScrollView extends ScrollView {
	public int mScreenHeight;
	private boolean isUpMenuVisibale;
	private Context context;
	private GestureDetector mGestureDetector;
	private int sw;
	private UpAndDownSlidinglayout parent;

	private float xLast, yLast, xDistance, yDistance, startY, currentY,
			distanceY;
	private VerticalScrollView vscrollview;

	private boolean canScrollContent = false;

	public VerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new FlingListener());
		sw = context.getResources().getDisplayMetrics().widthPixels;
		this.context = context;
		// The field is always this instance; the fling listener uses it to walk up to the
		// enclosing layout.
		if (vscrollview == null) {
			vscrollview = this;
		}
	}

	public boolean isUpMenuVisibale() {
		return isUpMenuVisibale;
	}

	public void setUpMenuVisibale(boolean isUpMenuVisibale) {
		this.isUpMenuVisibale = isUpMenuVisibale;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mScreenHeight = getMeasuredHeight();

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// If the detector handled a fling, or the view is at its top with the menu open, the event
		// is not consumed; otherwise ScrollView scrolls as usual.
		return mGestureDetector.onTouchEvent(ev)
				|| (getScrollY() == 0 && isUpMenuVisibale) ? false : super
				.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDistance = yDistance = 0f;
			xLast = ev.getX();
			yLast = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float curX = ev.getX();
			final float curY = ev.getY();

			// Unlike the parent layout, each move adds only its offset from the previous event,
			// because xLast and yLast are updated.
			xDistance += Math.abs(curX - xLast);
			yDistance += Math.abs(curY - yLast);
			xLast = curX;
			yLast = curY;

			if (xDistance > yDistance) {
				return false;
			} else if (xDistance < yDistance && isUpMenuVisibale) {
				return true;
			}
		}

		return super.onInterceptTouchEvent(ev);
	}

	class FlingListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			Log.v("log", "velocityY=" + velocityY);
			// A negative velocityY means an upward fling; the cast needs the third ancestor to be
			// an UpAndDownSlidinglayout.
			if (isUpMenuVisibale && velocityY < -200) {
				UpAndDownSlidinglayout parent = (UpAndDownSlidinglayout) vscrollview
						.getParent().getParent().getParent();
				parent.scrollToContentFromUpMenu();
				return true;
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	}

}
