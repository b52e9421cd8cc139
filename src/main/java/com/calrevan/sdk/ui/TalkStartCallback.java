/*
 * Clears the activity's playingAnimation only while it is still this callback's animation. The end
 * of an older playback therefore does not reset a newer one started meanwhile.
 */
package com.calrevan.sdk.ui;

import android.graphics.drawable.AnimationDrawable;

import com.calrevan.sdk.speex.recoder.PlayStopListener;

/**
 * When the voice of the preview ends, its animation is no longer the running one.
 */
class TalkStartCallback implements PlayStopListener {
    private final PreviewTalkImageActivity activity;
    private final AnimationDrawable animation;

    TalkStartCallback(PreviewTalkImageActivity activity, AnimationDrawable animation) {
        this.activity = activity;
        this.animation = animation;
    }

    @Override
    public void doPlayStop() {
        if (activity.playingAnimation == animation) {
            PreviewTalkImageActivity.clearPlayingAnimation(activity);
        }
    }
}
