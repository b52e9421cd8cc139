/*
 * Enables dragging of previewImage only after a layout pass has given the view a non-zero width;
 * any earlier layout call does nothing.
 */
package com.calrevan.sdk.ui;

import android.view.ViewTreeObserver;

/**
 * Once the preview image is laid out it can be moved and zoomed.
 */
class TalkLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final PreviewTalkImageActivity activity;

    TalkLayoutListener(PreviewTalkImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        if (activity.previewImage.getWidth() > 0) {
            activity.previewImage.setCanDrag(true);
        }
    }
}
