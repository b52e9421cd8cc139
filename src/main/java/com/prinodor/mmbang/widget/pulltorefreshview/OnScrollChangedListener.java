/*
 * Callback that BorderScrollView drives: every scroll change, followed by at most one of
 * onScrollTop and onScrollBottom for that change.
 */
package com.prinodor.mmbang.widget.pulltorefreshview;

/**
 * Told of a BorderScrollView's scrolling, and when it reaches its top or its bottom.
 */
public interface OnScrollChangedListener {
	void onScrollChanged(int x, int y, int oldx, int oldy);

	void onScrollTop();

	void onScrollBottom();
}
