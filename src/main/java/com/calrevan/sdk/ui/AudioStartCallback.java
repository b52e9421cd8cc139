/*
 * Clears the activity's playing animation when playback stops, but only if that animation is still
 * the one this callback was made for.
 */
package com.calrevan.sdk.ui;

import android.graphics.drawable.AnimationDrawable;

import com.calrevan.sdk.speex.recoder.PlayStopListener;

/**
 * When the voice of the pager's current picture ends, its animation is no longer the running one.
 */
class AudioStartCallback implements PlayStopListener {
    private final PreviewImageByViewPagerActivity activity;
    private final AnimationDrawable animation;

    AudioStartCallback(PreviewImageByViewPagerActivity activity, AnimationDrawable animation) {
        this.activity = activity;
        this.animation = animation;
    }

    @Override
    public void doPlayStop() {
        // This is an identity check: if another picture's voice has started since, its animation
        // is now playingAnimation and stays.
        if (activity.playingAnimation == animation) {
            PreviewImageByViewPagerActivity.clearPlayingAnimation(activity);
        }
    }
}
