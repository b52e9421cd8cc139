/*
 * The view is passed back, so one listener can serve several views.
 */
package com.calrevan.sdk.views;

/**
 * Told when the header of a PullToRefreshView was pulled far enough to refresh.
 */
public interface OnHeaderRefreshListener {

    void onHeaderRefresh(PullToRefreshView view);
}
