/*
 * Resets a picture's voice icon when playback stops: on the UI thread it stops the animation,
 * shows a fixed resting frame, and then passes the stop to the AudioStartCallback.
 */
package com.calrevan.sdk.ui;

import android.graphics.drawable.AnimationDrawable;

import com.calrevan.sdk.speex.recoder.PlayStopListener;

/**
 * The voice of the pager's picture ended: its icon goes back to rest.
 */
class AudioPlaybackListener implements PlayStopListener {
    private final PreviewImageByViewPagerActivity activity;
    private final AnimationDrawable animation;
    private final AudioStartCallback startCallback;

    AudioPlaybackListener(PreviewImageByViewPagerActivity activity, AnimationDrawable animation, AudioStartCallback startCallback) {
        this.activity = activity;
        this.animation = animation;
        this.startCallback = startCallback;
    }

    @Override
    public void doPlayStop() {
        // The drawable and the activity's state change only inside runOnUiThread, whatever thread
        // reports the stop.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                animation.stop();
                animation.selectDrawable(2);
                startCallback.doPlayStop();
            }
        });
    }
}
