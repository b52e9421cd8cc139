/*
 * Hides the expansion module first, so the panel is not left open behind the photo chooser.
 */
package com.calrevan.sdk.ui;

import android.view.View;

/**
 * The camera button of the talk bar asks for a picture.
 */
class TalkPhotoClickListener implements View.OnClickListener {
    private final TalkActivity activity;

    TalkPhotoClickListener(TalkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideExpansionModule();
        activity.showPhotoChooser();
    }
}
