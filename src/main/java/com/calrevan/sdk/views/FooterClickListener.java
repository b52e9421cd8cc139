/*
 * Reads the list's refreshListener at click time, so a listener set after this one still gets
 * onLoadMore. With no listener set, the tap does nothing.
 */
package com.calrevan.sdk.views;

import android.view.View;

/**
 * A tap on the list's footer loads the next page.
 */
class FooterClickListener implements View.OnClickListener {
    private final PullToRefreshListView listView;

    FooterClickListener(PullToRefreshListView listView) {
        this.listView = listView;
    }

    @Override
    public void onClick(View v) {
        if (listView.refreshListener != null) {
            listView.refreshListener.onLoadMore();
        }
    }
}
