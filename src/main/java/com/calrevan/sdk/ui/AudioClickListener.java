/*
 * A click handler that forwards to the activity's static playAudio, passing the activity it was
 * built with; it keeps no state of its own.
 */
package com.calrevan.sdk.ui;

import android.view.View;

/**
 * The voice button of the pager plays the current picture's recording.
 */
class AudioClickListener implements View.OnClickListener {
    private final PreviewImageByViewPagerActivity activity;

    AudioClickListener(PreviewImageByViewPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PreviewImageByViewPagerActivity.playAudio(activity);
    }
}
