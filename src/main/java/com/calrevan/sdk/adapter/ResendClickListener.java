/*
 * Click handler for a row's failed-send mark. It looks up that row's message through the adapter's
 * messageCollection and posts it to the adapter's handler, which does the sending.
 */
package com.calrevan.sdk.adapter;

import android.os.Message;
import android.view.View;

import com.calrevan.sdk.coreflow.message.BaseMessage;

/**
 * The failed-send mark of a row (tag: position) asks the chat screen to send that message again
 * (handler what 1, the message as obj).
 */
class ResendClickListener implements View.OnClickListener {
    static final int MSG_RESEND = 1;
    private final MsgListAdapter adapter;

    ResendClickListener(MsgListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The view's tag must be the row position as an Integer; a tag of any other type throws
        // ClassCastException here.
        BaseMessage message = adapter.messageCollection.getMessageInfo((Integer) v.getTag());
        // If the position has no message, or the adapter has no handler, the click does nothing.
        if (message != null && adapter.handler != null) {
            Message msg = adapter.handler.obtainMessage(MSG_RESEND, message);
            adapter.handler.sendMessage(msg);
        }
    }
}
