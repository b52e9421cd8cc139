/*
 * A Handler on the main looper that takes a message with what 1, reads the BaseMessage serialized
 * under messageInfo, and passes it to sendWhenDiagnosing; other what values and missing messages
 * are ignored.
 */
package com.calrevan.sdk.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calrevan.sdk.coreflow.message.BaseMessage;

/**
 * A checked message to send (what 1, "messageInfo") goes out while the order is in consultation.
 */
class ExpansionHandler extends Handler {
    private final TalkActivity activity;

    ExpansionHandler(TalkActivity activity) {
        // Because it is bound to the main looper, sendWhenDiagnosing always runs on the UI thread,
        // whatever thread posts the message.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            BaseMessage message = (BaseMessage) msg.getData().getSerializable("messageInfo");
            if (message != null) {
                activity.sendWhenDiagnosing(message);
            }
        }
    }
}
