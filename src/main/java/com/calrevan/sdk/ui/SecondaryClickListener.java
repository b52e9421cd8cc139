/*
 * Asks the server to keep the current order waiting. The answer shows its message, if any, and
 * reloads the order.
 */
package com.calrevan.sdk.ui;

import android.view.View;

/**
 * Keeps waiting for a doctor after the order timed out.
 */
class SecondaryClickListener implements View.OnClickListener {
    private final TalkActivity activity;

    SecondaryClickListener(TalkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.orderOperation.stillWaitting(activity.diagnoseInfo.getId(), TalkActions.reloadAfter(activity));
    }
}
