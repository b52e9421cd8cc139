/*
 * Passes AudioRecorder's stop notice to the UI thread, where the animation and the activity's
 * field are touched. There it runs the given AnimationStopCallback only if the animation is still
 * running or is still the activity's current one, so a stale notice leaves a newer animation
 * alone.
 */
package com.calrevan.sdk.ui;

import android.graphics.drawable.AnimationDrawable;

import com.calrevan.sdk.speex.recoder.PlayStopListener;

/**
 * The preview's voice ended: its animation stops on the UI thread.
 */
class AudioPlaybackCallback implements PlayStopListener {
    private final PreviewCameraImageActivity activity;
    private final AnimationDrawable animation;
    private final AnimationStopCallback stopCallback;

    AudioPlaybackCallback(PreviewCameraImageActivity activity, AnimationDrawable animation, AnimationStopCallback stopCallback) {
        this.activity = activity;
        this.animation = animation;
        this.stopCallback = stopCallback;
    }

    @Override
    public void doPlayStop() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (animation.isRunning() || activity.voiceAnimation == animation) {
                    stopCallback.doPlayStop();
                }
            }
        });
    }
}
