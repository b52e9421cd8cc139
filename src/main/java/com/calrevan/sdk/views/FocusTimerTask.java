/*
 * A Timer fires this on its own thread. Posting through the view moves the autoFocus call onto the
 * UI thread.
 */
package com.calrevan.sdk.views;

import java.util.TimerTask;

/**
 * Focuses the camera once its preview runs (scheduled by CameraView.surfaceChanged).
 */
class FocusTimerTask extends TimerTask {
    private final CameraView cameraView;

    FocusTimerTask(CameraView cameraView) {
        this.cameraView = cameraView;
    }

    @Override
    public void run() {
        cameraView.post(new Runnable() {
            @Override
            public void run() {
                cameraView.autoFocus();
            }
        });
    }
}
