/*
 * Delegates the whole resubmission to the message adapter's submitDiagnose; the click reads
 * nothing from the screen.
 */
package com.calrevan.sdk.ui;

import android.view.View;

/**
 * "重新提交" sends the closed order's opening messages again as a new order.
 */
class RetrySubmitClickListener implements View.OnClickListener {
    private final TalkActivity activity;

    RetrySubmitClickListener(TalkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.msgAdapter.submitDiagnose();
    }
}
