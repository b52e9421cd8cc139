/*
 * Called when preview playback stops, possibly off the UI thread. It therefore moves to the UI
 * thread to stop the voice icon animation, then forwards the stop to TalkStartCallback.
 */
package com.calrevan.sdk.ui;

import android.graphics.drawable.AnimationDrawable;

import com.calrevan.sdk.speex.recoder.PlayStopListener;

/**
 * The voice of the preview ended: its icon goes back to rest.
 */
class TalkPlaybackListener implements PlayStopListener {
    private final PreviewTalkImageActivity activity;
    private final AnimationDrawable animation;
    private final TalkStartCallback startCallback;

    TalkPlaybackListener(PreviewTalkImageActivity activity, AnimationDrawable animation, TalkStartCallback startCallback) {
        this.activity = activity;
        this.animation = animation;
        this.startCallback = startCallback;
    }

    @Override
    public void doPlayStop() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                animation.stop();
                // Leaves the animation on its frame at index 2, not on whichever frame it stopped
                // at.
                animation.selectDrawable(2);
                // Forwarded last, so the playing animation is cleared only after the icon is
                // reset.
                startCallback.doPlayStop();
            }
        });
    }
}
