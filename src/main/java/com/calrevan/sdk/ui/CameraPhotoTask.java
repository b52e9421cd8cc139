/*
 * A Runnable that calls TransparentTakingPhotoActivity.killOtherProcesses, passing the application
 * context rather than the activity itself.
 */
package com.calrevan.sdk.ui;

/**
 * Frees memory for the camera app by ending other apps' background processes.
 */
class CameraPhotoTask implements Runnable {
    private final TransparentTakingPhotoActivity activity;

    CameraPhotoTask(TransparentTakingPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        TransparentTakingPhotoActivity.killOtherProcesses(activity.getApplicationContext());
    }
}
