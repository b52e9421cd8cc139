/*
 * A click finishes the patient list screen without setting a result.
 */
package com.calrevan.sdk.ui;

import android.view.View;

/**
 * The title bar's back button closes the patient list.
 */
class SickListBackClickListener implements View.OnClickListener {
    private final SickList activity;

    SickListBackClickListener(SickList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
