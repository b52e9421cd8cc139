/*
 * Finishes the picture pager activity when the view it listens to is clicked.
 */
package com.calrevan.sdk.ui;

import android.view.View;

/**
 * The title bar's back button closes the picture pager.
 */
class BackClickListener implements View.OnClickListener {
    private final PreviewImageByViewPagerActivity activity;

    BackClickListener(PreviewImageByViewPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
