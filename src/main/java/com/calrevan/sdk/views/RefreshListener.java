/*
 * Two callbacks: one for a pull at the top and one for reaching the end.
 */
package com.calrevan.sdk.views;

/**
 * Told by PullToRefreshListView when the user pulls to refresh or reaches the end of the list.
 */
public interface RefreshListener {

    void onRefresh();

    void onLoadMore();
}
