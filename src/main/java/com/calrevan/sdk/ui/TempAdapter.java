/*
 * Hands the activity's tempInfos list to ExpandInfoAdapter as its data.
 */
package com.calrevan.sdk.ui;

/**
 * The temperature options of the pre-diagnosis form.
 */
class TempAdapter extends ExpandInfoAdapter {

    TempAdapter(PerfectPrediagnosisInfo activity, byte unused) {
        super(activity, activity.tempInfos);
    }
}
