/*
 * Lets a TouchChecker restrict which touches this RelativeLayout reacts to, giving it a
 * non-rectangular hit area. Only ACTION_DOWN is tested: a down outside the area returns false, so
 * this view gets no later events of that gesture. With no checker set, every event goes to the
 * base class.
 */
package com.prinodor.mmbang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class IrregularReleativeLayout extends RelativeLayout {

	private TouchChecker touchChecker;

	/**
	 * Receives view-local touch coordinates and the view's current size, and returns whether the
	 * point counts as inside.
	 */
	public interface TouchChecker {
		public boolean isInTouchArea(int x, int y, int width, int height);
	}

	public IrregularReleativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IrregularReleativeLayout(Context context) {
		super(context);
	}

	public void setTouchChecker(TouchChecker touchChecker) {
		this.touchChecker = touchChecker;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x;
		int y;
		int action = event.getAction();

		if (touchChecker == null) {
			return super.onTouchEvent(event);
		}

		if (action == MotionEvent.ACTION_DOWN) {
			x = (int) event.getX();
			y = (int) event.getY();
			boolean isInTouchArea = touchChecker.isInTouchArea(x, y,
					getWidth(), getHeight());
			if (isInTouchArea) {
				return super.onTouchEvent(event);
			} else {
				return false;
			}
		} else {
			return super.onTouchEvent(event);
		}
	}
}
