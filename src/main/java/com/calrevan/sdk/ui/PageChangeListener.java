/*
 * Follows the preview pager. On each page change any playing audio is stopped, and the new
 * position is stored on the activity before its title is updated.
 */
package com.calrevan.sdk.ui;

import android.support.v4.view.ViewPager;

/**
 * Moving to another picture stops the voice that plays and shows the new picture's title.
 */
class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    private final PreviewImageByViewPagerActivity activity;

    PageChangeListener(PreviewImageByViewPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        if (activity.audioPlayer != null) {
            activity.audioPlayer.stop();
        }
        activity.position = position;
        activity.updateTitle();
    }
}
