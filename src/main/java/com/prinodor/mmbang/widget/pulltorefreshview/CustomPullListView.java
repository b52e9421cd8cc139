/*
 * List that is never limited in height by its parent, so it lays out all its rows. Paging is then
 * triggered from outside through ScrollBottomExtension rather than by the list's own scrolling.
 */
package com.prinodor.mmbang.widget.pulltorefreshview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * PullListView laid inside a scroll view: it takes the height of all its rows, and the scroll view
 * asks for the next page (ScrollBottomExtension) when its bottom is reached.
 */
public class CustomPullListView extends PullListView {

	public CustomPullListView(Context context) {
		super(context);
	}

	public CustomPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A MeasureSpec keeps its mode in the top two bits, so Integer.MAX_VALUE >> 2 is the
		// largest size it can hold. AT_MOST with that size lets the list grow to the full height
		// of its rows.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	/** Loads the next page, as reaching the list's own bottom would. */
	public void ScrollBottomExtension() {
		// Goes through startLoadMore, so a call made while a load is still running does nothing.
		startLoadMore(MORE_NEXT_PAGE);
	}
}
