/*
 * ScrollView that forwards every scroll change to one optional OnScrollChangedListener. After that
 * it reports at most one border event for the same change: top when the scroll position crosses to
 * 0, or bottom when the visible area reaches the end of the child.
 */
package com.prinodor.mmbang.widget.pulltorefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scrolling, and reaching its top or bottom, to an OnScrollChangedListener.
 */
public class BorderScrollView extends ScrollView {
	private OnScrollChangedListener onScrollChangedListener;

	public BorderScrollView(Context context) {
		super(context);
	}

	public BorderScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		onScrollChangedListener = listener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		// Without a listener nothing is computed; the scroll itself has already been handled by
		// super.
		if (onScrollChangedListener == null) {
			return;
		}
		onScrollChangedListener.onScrollChanged(x, y, oldx, oldy);
		View child = getChildAt(0);
		// Fires only on the change that crosses from below the top to the top, so staying at the
		// top does not repeat it.
		if (y <= 0 && oldy > 0) {
			onScrollChangedListener.onScrollTop();
		} else if (child != null && y != oldy && y + getHeight() >= child.getMeasuredHeight()) {
			onScrollChangedListener.onScrollBottom();
		}
	}
}
