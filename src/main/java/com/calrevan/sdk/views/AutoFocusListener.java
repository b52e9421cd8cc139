/*
 * Receives the camera's auto-focus result. Only a failure has an effect, a debug log with the
 * view's camera id; success does nothing.
 */
package com.calrevan.sdk.views;

import android.hardware.Camera;

import com.calrevan.sdk.utils.EkuClientLog;

/**
 * Result of a CameraView's auto focus; a failed focus is only logged.
 */
class AutoFocusListener implements Camera.AutoFocusCallback {
    private final CameraView cameraView;

    AutoFocusListener(CameraView cameraView) {
        this.cameraView = cameraView;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (!success) {
            EkuClientLog.d("take photo", "focus failed on camera " + cameraView.getCameraId());
        }
    }
}
