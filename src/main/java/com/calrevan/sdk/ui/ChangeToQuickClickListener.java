/*
 * Asks the activity's orderOperation to change the doctor of the current order by its id, with the
 * callback that TalkActions.reloadAfter builds for this activity.
 */
package com.calrevan.sdk.ui;

import android.view.View;

/**
 * "换成快速预诊" hands the named-doctor order to any doctor.
 */
class ChangeToQuickClickListener implements View.OnClickListener {
    private final TalkActivity activity;

    ChangeToQuickClickListener(TalkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.orderOperation.changeDoctor(activity.diagnoseInfo.getId(), TalkActions.reloadAfter(activity));
    }
}
