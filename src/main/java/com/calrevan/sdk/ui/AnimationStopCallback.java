/*
 * Stops the given animation and shows its frame 2. It then clears the activity's voiceAnimation
 * only if that field still holds this same animation, so a newer animation set in the meantime is
 * left alone.
 */
package com.calrevan.sdk.ui;

import android.graphics.drawable.AnimationDrawable;

import com.calrevan.sdk.speex.recoder.PlayStopListener;

/**
 * Puts the preview's voice icon back to rest.
 */
class AnimationStopCallback implements PlayStopListener {
    private final PreviewCameraImageActivity activity;
    private final AnimationDrawable animation;

    AnimationStopCallback(PreviewCameraImageActivity activity, AnimationDrawable animation) {
        this.activity = activity;
        this.animation = animation;
    }

    @Override
    public void doPlayStop() {
        animation.stop();
        animation.selectDrawable(2);
        if (activity.voiceAnimation == animation) {
            activity.voiceAnimation = null;
        }
    }
}
