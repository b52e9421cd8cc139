/*
 * Stretches the first header view while the list is at its top and the finger drags down, then
 * animates it back on release. addHeaderView records that header, and onTouchEvent resizes it
 * through its layout params. zoomViewHeight is read from the header on the first drag; the header
 * never drops below that height and returns to it on release.
 */
package com.prinodor.mmbang.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * ListView whose first header stretches taller while the list is pulled down at its top (with
 * setEnableZoom(true)) and springs back to its height on release.
 */
public class PullToZoomListView extends ListView {
	private static final float DAMPING = 0.5f;
	private boolean enableZoom = false;
	private View zoomView;
	private int zoomViewHeight;
	private float lastY = -1;

	public PullToZoomListView(Context context) {
		super(context);
	}

	public PullToZoomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEnableZoom(boolean enableZoom) {
		this.enableZoom = enableZoom;
	}

	@Override
	public void addHeaderView(View v) {
		// Only the first header added becomes the zoom view; later headers are added normally.
		if (zoomView == null) {
			zoomView = v;
		}
		super.addHeaderView(v);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!enableZoom || zoomView == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// -1 marks that there is no previous Y, as after a release or when a move arrives
			// without a down.
			if (lastY == -1) {
				lastY = ev.getY();
			}
			// The header follows half the finger travel: a 40-pixel pull stretches it by 20.
			float delta = (ev.getY() - lastY) * DAMPING;
			lastY = ev.getY();
			if (zoomViewHeight == 0) {
				zoomViewHeight = zoomView.getHeight();
			}
			ViewGroup.LayoutParams lp = zoomView.getLayoutParams();
			int current = zoomView.getHeight();
			// Stretches only while the first row is shown and the header's top has not scrolled
			// off. Once the header is stretched, upward moves shrink it, but never below
			// zoomViewHeight.
			if (getFirstVisiblePosition() == 0 && zoomView.getTop() >= 0 && zoomViewHeight > 0
					&& (delta > 0 || current > zoomViewHeight)) {
				lp.height = Math.max(zoomViewHeight, (int) (current + delta));
				zoomView.setLayoutParams(lp);
				// Consumed, so the list does not scroll while the header is being resized.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (zoomViewHeight > 0 && zoomView.getHeight() > zoomViewHeight) {
				// Springs back over 200 ms by setting the height on each animation frame.
				ValueAnimator animator = ValueAnimator.ofInt(zoomView.getHeight(), zoomViewHeight);
				animator.setDuration(200);
				animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						ViewGroup.LayoutParams params = zoomView.getLayoutParams();
						params.height = (Integer) animation.getAnimatedValue();
						zoomView.setLayoutParams(params);
					}
				});
				animator.start();
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
}
