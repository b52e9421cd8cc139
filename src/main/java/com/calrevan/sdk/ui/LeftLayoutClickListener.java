/*
 * Finishes whatever Activity it was built with on click, so any screen can reuse it for its back
 * view.
 */
package com.calrevan.sdk.ui;

import android.app.Activity;
import android.view.View;

/**
 * The back button of a title bar closes the screen.
 */
class LeftLayoutClickListener implements View.OnClickListener {
    private final Activity activity;

    LeftLayoutClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
