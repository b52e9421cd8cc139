/*
 * Passes the whole click to TalkActions.confirmClose with the chat activity; no state is read
 * here.
 */
package com.calrevan.sdk.ui;

import android.view.View;

/**
 * "关闭订单" of a waiting named-doctor order, after a confirmation.
 */
class CloseOrderClickListener implements View.OnClickListener {
    private final TalkActivity activity;

    CloseOrderClickListener(TalkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TalkActions.confirmClose(activity);
    }
}
