/*
 * Opens Constants.WEB_DOCTOR_INFO for the order's doctor id through TalkActions.openPage, with the
 * doctor's name as the title.
 */
package com.calrevan.sdk.ui;

import android.view.View;

import com.calrevan.sdk.commons.Constants;

/**
 * The bar above the chat opens the doctor's page once a doctor took the order.
 */
class HintBarClickListener implements View.OnClickListener {
    private final TalkActivity activity;

    HintBarClickListener(TalkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // No order yet, or a did of zero or less, means there is no doctor, so the click is
        // ignored.
        if (activity.diagnoseInfo != null && activity.diagnoseInfo.getDid() > 0) {
            TalkActions.openPage(activity, Constants.WEB_DOCTOR_INFO + "?did=" + activity.diagnoseInfo.getDid(),
                    activity.diagnoseInfo.getDoctorName());
        }
    }
}
