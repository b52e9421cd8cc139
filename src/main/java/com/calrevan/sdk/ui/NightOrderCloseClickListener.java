/*
 * Delegates to TalkActions.confirmClose, which asks first and, once confirmed, closes the order
 * and reloads it.
 */
package com.calrevan.sdk.ui;

import android.view.View;

/**
 * "关闭订单" of a night order, after a confirmation.
 */
class NightOrderCloseClickListener implements View.OnClickListener {
    private final TalkActivity activity;

    NightOrderCloseClickListener(TalkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TalkActions.confirmClose(activity);
    }
}
