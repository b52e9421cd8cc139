/*
 * Lets the ScrollView's first child be dragged past the top or bottom scroll edge and springs it
 * back on release. During moves at either edge the child is laid out offset by half the finger
 * movement, and its starting bounds are saved once in originalRect. On ACTION_UP it is laid back
 * to those bounds with a 200 ms slide and the rect is cleared. Every touch is then passed on to
 * ScrollView.
 */
package com.calrevan.sdk.views.scrollview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class BounceScrollView extends ScrollView {
	private View childView;
	/**
	 * An empty rect means no offset is in progress; it is filled at the first edge move and
	 * cleared on release.
	 */
	private Rect originalRect = new Rect();
	private boolean isPulled = false;
	private float lastY;

	public BounceScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		if (getChildCount() > 0) {
			childView = getChildAt(0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (childView == null) {
			return super.onTouchEvent(ev);
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			if (!originalRect.isEmpty()) {
				TranslateAnimation anim = new TranslateAnimation(0, 0, childView.getTop(), originalRect.top);
				anim.setDuration(200);
				childView.startAnimation(anim);
				childView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
				originalRect.setEmpty();
			}
			isPulled = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float curY = ev.getY();
			int dy = (int) (lastY - curY);
			// On the first move of a gesture, lastY still holds the previous gesture's position,
			// so dy is forced to 0.
			if (!isPulled) {
				dy = 0;
			}
			lastY = curY;

			int measuredHeight = childView.getMeasuredHeight();
			int scrollViewHeight = getHeight();
			int scrollViewScrollY = getScrollY();
			// At the top scrollY is 0; at the bottom it equals the child height minus the view
			// height, e.g. 1500 - 800 = 700.
			if (scrollViewScrollY == 0 || scrollViewScrollY == (measuredHeight - scrollViewHeight)) {
				if (originalRect.isEmpty()) {
					originalRect.set(childView.getLeft(), childView.getTop(), childView.getRight(), childView.getBottom());
				}
				// Dragging down 40 px gives dy = -40, so dy / 2 = -20 and the child shifts down 20
				// px. Integer division drops odd remainders.
				childView.layout(childView.getLeft(), childView.getTop() - dy / 2, childView.getRight(), childView.getBottom() - dy / 2);
			}
			isPulled = true;
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

}
