/*
 * Confirms the current night order with the server. On either outcome the message, if any, is
 * shown and the order is reloaded.
 */
package com.calrevan.sdk.ui;

import android.view.View;

/**
 * "发给医生" sends the night order to the doctors now.
 */
class SendToDoctorClickListener implements View.OnClickListener {
    private final TalkActivity activity;

    SendToDoctorClickListener(TalkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.orderOperation.confirmNightOrder(activity.diagnoseInfo.getId(), TalkActions.reloadAfter(activity));
    }
}
