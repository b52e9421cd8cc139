/*
 * Refocuses once per tap by acting only on ACTION_UP. It returns false, so the view's own touch
 * handling still runs.
 */
package com.calrevan.sdk.views;

import android.view.MotionEvent;
import android.view.View;

/**
 * A tap on the preview focuses the camera again, unless a photo is shown.
 */
class TouchFocusListener implements View.OnTouchListener {
    private final CameraView cameraView;

    TouchFocusListener(CameraView cameraView) {
        this.cameraView = cameraView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && !cameraView.isPhotoTaken()) {
            cameraView.autoFocus();
        }
        return false;
    }
}
