/*
 * Opens Constants.GO_EVALUATE through TalkActions.openPage, with the order id as the orderId query
 * parameter and the fixed title passed alongside.
 */
package com.calrevan.sdk.ui;

import android.view.View;

import com.calrevan.sdk.commons.Constants;

/**
 * "去评价" opens the evaluation page of the order.
 */
class EvaluateClickListener implements View.OnClickListener {
    private final TalkActivity activity;

    EvaluateClickListener(TalkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TalkActions.openPage(activity, Constants.GO_EVALUATE + "?orderId=" + activity.diagnoseInfo.getId(), "评价");
    }
}
