package com.prinodor.mmbang.widget.scrollablelayout;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * Knows the scrollable view of the page a ScrollableLayout shows now, and whether that view is
 * scrolled to its top.
 */
public class ScrollableHelper {
	private ScrollableContainer mCurrentScrollableContainer;

	public interface ScrollableContainer {
		View getScrollableView();
	}

	public void setCurrentScrollableContainer(ScrollableContainer container) {
		mCurrentScrollableContainer = container;
	}

	private View getScrollableView() {
		return mCurrentScrollableContainer == null ? null : mCurrentScrollableContainer.getScrollableView();
	}

	/** true when the page's scrollable view shows its first line (or there is none). */
	public boolean isTop() {
		View view = getScrollableView();
		if (view == null) {
			return true;
		}
		if (view instanceof AbsListView) {
			AbsListView list = (AbsListView) view;
			if (list.getChildCount() == 0) {
				return true;
			}
			return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
		}
		if (view instanceof ScrollView) {
			return view.getScrollY() <= 0;
		}
		if (view instanceof RecyclerView) {
			return !view.canScrollVertically(-1);
		}
		return !view.canScrollVertically(-1);
	}

	/** Hands a fling on to the page's scrollable view. */
	public void smoothScrollBy(int velocityY, int distance, int duration) {
		View view = getScrollableView();
		if (view instanceof AbsListView) {
			((AbsListView) view).smoothScrollBy(distance, duration);
		} else if (view instanceof ScrollView) {
			((ScrollView) view).fling(velocityY);
		} else if (view instanceof RecyclerView) {
			((RecyclerView) view).fling(0, velocityY);
		}
	}
}
