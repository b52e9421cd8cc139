/*
 * Listens to layout passes of the activity's first content child. Each time the visible window
 * height changes, it sets that child's height to the visible height when the keyboard seems open,
 * or back to its original height otherwise. assistActivity must run after setContentView so that
 * the content frame has a child. The instance stays alive as a tag on the child, which lets
 * restoreHeight find it later and undo the change.
 */
package com.prinodor.mmbang.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * In full-screen mode the window does not resize for the soft keyboard (Android issue 5497). This
 * makes the activity's content view as tall as the part of the window left visible by the keyboard.
 */
public class AndroidBug5497Workaround {
	private final View mChildOfContent;
	private final int originalHeight;
	private int usableHeightPrevious;

	private AndroidBug5497Workaround(Activity activity) {
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		mChildOfContent = content.getChildAt(0);
		ViewGroup.LayoutParams lp = mChildOfContent.getLayoutParams();
		// Keeps the layout height, or MATCH_PARENT when there are no params, so that it can be put
		// back when the keyboard closes or restoreHeight runs.
		originalHeight = lp == null ? ViewGroup.LayoutParams.MATCH_PARENT : lp.height;
		// The tag marks the child for restoreHeight and gives it access to this instance's saved
		// height.
		mChildOfContent.setTag(com.prinodor.mmbang.R.id.view_data, this);
		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				possiblyResizeChildOfContent();
			}
		});
	}

	public static void assistActivity(Activity activity) {
		new AndroidBug5497Workaround(activity);
	}

	/** Gives the content view back the height it had before the workaround changed it. */
	public static void restoreHeight(Activity activity) {
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		View child = content == null ? null : content.getChildAt(0);
		if (child == null || !(child.getTag(com.prinodor.mmbang.R.id.view_data) instanceof AndroidBug5497Workaround)) {
			return;
		}
		AndroidBug5497Workaround workaround = (AndroidBug5497Workaround) child.getTag(com.prinodor.mmbang.R.id.view_data);
		child.getLayoutParams().height = workaround.originalHeight;
		// Zeroing the previous height makes the next layout pass recompute the height even if the
		// visible frame has not changed.
		workaround.usableHeightPrevious = 0;
		child.requestLayout();
	}

	private void possiblyResizeChildOfContent() {
		Rect r = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(r);
		int usableHeightNow = r.bottom - r.top;
		// Only a change of the visible height triggers work, which keeps the requestLayout below
		// from starting another resize on every layout pass.
		if (usableHeightNow != usableHeightPrevious) {
			int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
			int heightDifference = usableHeightSansKeyboard - usableHeightNow;
			// Example: a root view 1920 high and a visible frame 1100 high give a difference of
			// 820. That is more than 1920/4 = 480, so the child becomes 1100 high. A difference of
			// 75 stays under the quarter and restores the original height.
			if (heightDifference > usableHeightSansKeyboard / 4) {
				// keyboard probably just became visible
				mChildOfContent.getLayoutParams().height = usableHeightSansKeyboard - heightDifference;
			} else {
				mChildOfContent.getLayoutParams().height = originalHeight;
			}
			mChildOfContent.requestLayout();
			usableHeightPrevious = usableHeightNow;
		}
	}
}
