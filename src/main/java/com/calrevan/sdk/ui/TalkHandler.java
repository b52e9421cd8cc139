/*
 * Runs on the main looper, so the resend dialog is always shown on the UI thread, whatever thread
 * posted the message.
 */
package com.calrevan.sdk.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calrevan.sdk.coreflow.message.BaseMessage;

/**
 * Requests of the chat list: resend a failed message (what 1, the message as obj); the patient
 * of the order was shown (what 13).
 */
class TalkHandler extends Handler {
    static final int MSG_RESEND = 1;
    static final int MSG_SICK_INFO = 13;
    private final TalkActivity activity;

    TalkHandler(TalkActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only MSG_RESEND with a BaseMessage as obj is acted on, and never once the activity is
        // finishing and its window is going away.
        if (msg.what == MSG_RESEND && msg.obj instanceof BaseMessage && !activity.isFinishing()) {
            activity.showResendDialog((BaseMessage) msg.obj, activity);
        }
    }
}
