/*
 * An ExpandInfoAdapter bound to the form's lactationInfos list, which it shares with the activity.
 */
package com.calrevan.sdk.ui;

/**
 * The feeding options of the pre-diagnosis form.
 */
class LactationAdapter extends ExpandInfoAdapter {

    LactationAdapter(PerfectPrediagnosisInfo activity) {
        super(activity, activity.lactationInfos);
    }
}
