/*
 * A global layout listener that stores the decor view's height in layoutHeight on each layout
 * pass.
 */
package com.calrevan.sdk.ui;

import android.view.ViewTreeObserver;

/**
 * Keeps the height the pager's pictures were laid out in.
 */
class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final PreviewImageByViewPagerActivity activity;

    LayoutListener(PreviewImageByViewPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        int height = activity.getWindow().getDecorView().getHeight();
        // A zero height before the first real layout is skipped, so the last valid value is kept.
        if (height > 0) {
            activity.layoutHeight = height;
        }
    }
}
