/*
 * Finishes the PerfectPrediagnosisInfo activity when the view it listens to is clicked.
 */
package com.calrevan.sdk.ui;

import android.view.View;

/**
 * The title bar's back button closes the pre-diagnosis form.
 */
class BackClickListener2 implements View.OnClickListener {
    private final PerfectPrediagnosisInfo activity;

    BackClickListener2(PerfectPrediagnosisInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
