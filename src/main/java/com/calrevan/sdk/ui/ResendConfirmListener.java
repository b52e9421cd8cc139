/*
 * On confirmation the same message object is passed to sendMessage again. Cancelling does nothing,
 * so the message stays as it was.
 */
package com.calrevan.sdk.ui;

import com.calrevan.sdk.coreflow.dialog.CommonDialogBuilder;
import com.calrevan.sdk.coreflow.message.BaseMessage;

/**
 * "继续发送？" confirmed: the message is sent again.
 */
class ResendConfirmListener implements CommonDialogBuilder.ConfirmListener {
    private final TalkActivity activity;
    private final BaseMessage message;

    ResendConfirmListener(TalkActivity activity, BaseMessage message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void confirm() {
        activity.sendMessage(message);
    }

    @Override
    public void cancel() {
    }
}
