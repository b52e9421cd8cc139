/*
 * Keeps the picture's transform as two matrices: baseMatrix fits the drawable into the view, and
 * suppMatrix holds the user's zoom and pan on top of it. The ImageView draws their product.
 * Gestures change only suppMatrix and then go through checkAndDisplayMatrix, which centres the
 * picture or holds it against the view's edges. update() rebuilds baseMatrix and clears
 * suppMatrix.
 */
package com.prinodor.mmbang.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Zoom and pan for an ImageView: pinch to zoom (up to the maximum scale), drag to move a zoomed
 * picture, double tap to zoom in or back to fit; a single tap goes to the view tap listener. The
 * picture is fitted to the view (FIT_CENTER) whenever its drawable or size changes.
 */
public class PhotoViewAttacher implements View.OnTouchListener {
	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	/**
	 * Zoom level that a double tap at fit size goes to, capped by maxScale.
	 */
	private static final float DOUBLE_TAP_SCALE = 2.5f;

	private final ImageView imageView;
	/**
	 * baseMatrix is the fit into the view, suppMatrix is the user's zoom and pan, and drawMatrix
	 * is a reused buffer holding base followed by supp.
	 */
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	/**
	 * Scratch array for reading suppMatrix values without allocating on every getScale call.
	 */
	private final float[] values = new float[9];
	private float maxScale = 3.0f;
	private OnViewTapListener viewTapListener;
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;

	public PhotoViewAttacher(ImageView view) {
		imageView = view;
		imageView.setOnTouchListener(this);
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// GestureDetector distances are the previous position minus the current one, so
				// they are negated to move the picture with the finger.
				suppMatrix.postTranslate(-distanceX, -distanceY);
				checkAndDisplayMatrix();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (viewTapListener != null) {
					viewTapListener.onViewTap(imageView, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// The 1.01 margin absorbs float drift near 1. At scale 1 with maxScale 3 the
				// target is min(2.5, 3) = 2.5, so the factor is 2.5; at scale 2.5 the target is 1,
				// so the factor is 0.4. The scaling is centred on the tap point.
				float target = getScale() > 1.01f ? 1f : Math.min(DOUBLE_TAP_SCALE, maxScale);
				float factor = target / getScale();
				suppMatrix.postScale(factor, factor, e.getX(), e.getY());
				checkAndDisplayMatrix();
				return true;
			}
		});
		scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				float scale = getScale();
				// Zooming in is ignored once at maxScale and zooming out is ignored at fit size.
				// Otherwise the result is clamped to [1, maxScale]. For example, at scale 2.8 with
				// factor 1.2 the product 3.36 is clamped to 3, so the factor applied is 3/2.8,
				// about 1.07.
				if ((scale < maxScale || factor < 1f) && (scale > 1f || factor > 1f)) {
					float target = Math.max(1f, Math.min(maxScale, scale * factor));
					factor = target / scale;
					suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
					checkAndDisplayMatrix();
				}
				return true;
			}
		});
	}

	public void setMaxScale(float maxScale) {
		this.maxScale = maxScale;
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		viewTapListener = listener;
	}

	/**
	 * Reads only suppMatrix, so the result is relative to the fitted picture: 1 means fit size
	 * whatever the drawable's own pixel size is.
	 */
	public float getScale() {
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// With no drawable the touch is left to the view and its parents.
		if (imageView.getDrawable() == null) {
			return false;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getParent() != null) {
			// a zoomed picture keeps the drag; at fit size a pager may take it
			v.getParent().requestDisallowInterceptTouchEvent(getScale() > 1.01f);
		}
		// The scale detector sees each event before the gesture detector does.
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Consumes every event while a drawable is present, so the view itself never gets its own
		// click handling.
		return true;
	}

	/** Fits the drawable into the view and forgets any zoom. */
	public void update() {
		Drawable d = imageView.getDrawable();
		// Fits into the area inside the padding.
		int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
		int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
		baseMatrix.reset();
		suppMatrix.reset();
		// If the view has not been laid out yet, or the drawable has no intrinsic size, baseMatrix
		// stays identity until a later update().
		if (d != null && viewWidth > 0 && viewHeight > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, viewWidth, viewHeight);
			baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		// Applies the matrix directly, without the edge correction, since the zoom has just been
		// reset.
		imageView.setImageMatrix(getDrawMatrix());
	}

	private Matrix getDrawMatrix() {
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		return drawMatrix;
	}

	/** Keeps the picture from being dragged away from the view's edges, then shows it. */
	private void checkAndDisplayMatrix() {
		Drawable d = imageView.getDrawable();
		if (d == null) {
			return;
		}
		// The drawable's bounds are mapped through base times supp to find where the picture
		// currently lies in view coordinates.
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		getDrawMatrix().mapRect(rect);
		float viewWidth = imageView.getWidth(), viewHeight = imageView.getHeight();
		float dx = 0, dy = 0;
		// A picture narrower than the view is centred. A wider one is pulled back so that no gap
		// shows at either edge. For example, with a view 1000 wide and a picture 800 wide whose
		// left edge is at 300, dx = 100 - 300 = -200.
		if (rect.width() <= viewWidth) {
			dx = (viewWidth - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < viewWidth) {
			dx = viewWidth - rect.right;
		}
		// The same rule as for the width, applied to the height.
		if (rect.height() <= viewHeight) {
			dy = (viewHeight - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < viewHeight) {
			dy = viewHeight - rect.bottom;
		}
		// The correction goes into suppMatrix, so it stays in place for the next gesture.
		suppMatrix.postTranslate(dx, dy);
		imageView.setImageMatrix(getDrawMatrix());
	}
}
