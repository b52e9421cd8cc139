/*
 * Passes a recorded AudioEntity to the preview activity to build its audio message, unless the
 * activity is already finishing.
 */
package com.calrevan.sdk.ui;

import com.calrevan.sdk.entity.AudioEntity;

/**
 * Turns the finished recording into the picture's voice message.
 */
class BuildAudioMessageTask {
    private final PreviewCameraImageActivity activity;
    private final AudioEntity entity;

    BuildAudioMessageTask(PreviewCameraImageActivity activity, AudioEntity entity) {
        this.activity = activity;
        this.entity = entity;
    }

    void execute() {
        // A closing activity gets no new message.
        if (!activity.isFinishing()) {
            activity.buildAudioMessage(entity);
        }
    }
}
