/*
 * Gets the PullToRefreshView itself, so one listener can serve several views.
 */
package com.calrevan.sdk.views;

/**
 * Told when the footer of a PullToRefreshView was pulled far enough to load more.
 */
public interface OnFooterRefreshListener {

    void onFooterRefresh(PullToRefreshView view);
}
