/*
 * The arguments follow AbsListView.OnScrollListener.onScroll: first visible position, rows visible
 * and total rows.
 */
package com.calrevan.sdk.views;

import android.widget.AbsListView;

/**
 * Scroll events of a PullToRefreshListView.
 */
public interface OnMyScrollListener {

    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
