/*
 * Stores the raw bytes of each taken photo in TakingPhotoActivity.photoData, replacing any earlier
 * shot.
 */
package com.calrevan.sdk.ui;

import com.calrevan.sdk.views.TakeProcessListener;

/**
 * Keeps the bytes of the photo just taken, for the complete button to save.
 */
class CameraEventListener implements TakeProcessListener {
    private final TakingPhotoActivity activity;

    CameraEventListener(TakingPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPhotoTaken(byte[] data) {
        activity.photoData = data;
    }
}
