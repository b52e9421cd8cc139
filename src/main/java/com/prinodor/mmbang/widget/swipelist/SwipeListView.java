package com.prinodor.mmbang.widget.swipelist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

/**
 * Pull list of SlideView rows: a touch on another row closes the row left open.
 */
public class SwipeListView extends PullListView {
	private SlideView openView;

	public SwipeListView(Context context) {
		super(context);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			SlideView touched = row instanceof SlideView ? (SlideView) row : null;
			if (openView != null && openView != touched) {
				openView.resetScroll();
			}
			openView = touched;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
