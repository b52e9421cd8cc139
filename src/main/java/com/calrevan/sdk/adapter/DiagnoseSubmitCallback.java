/*
 * Handles the server's reply to a resubmitted order. It applies one status to every message in the
 * collection, redraws the list, then either closes the screen or shows the server's text.
 */
package com.calrevan.sdk.adapter;

import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.calrevan.sdk.coreflow.message.BaseMessage;
import com.calrevan.sdk.coreflow.message.MessageCollection;
import com.calrevan.sdk.ui.listener.BaseDataListener;

/**
 * Answer of a resubmitted order: on success its messages count as sent and the chat screen
 * closes; otherwise the server's message is shown and they count as failed.
 */
class DiagnoseSubmitCallback extends BaseDataListener {
    private final MsgListAdapter adapter;
    private final MessageCollection messages;

    DiagnoseSubmitCallback(MsgListAdapter adapter, MessageCollection messages) {
        this.adapter = adapter;
        this.messages = messages;
    }

    @Override
    public void success(JSONObject result) {
        // Only code 0 counts as sent. fastjson's getIntValue returns 0 for a missing key, so a
        // reply with no code also counts as sent.
        boolean sent = result.getIntValue("code") == 0;
        for (int i = 0; i < messages.getCollection().size(); i++) {
            messages.getMessageInfo(i).setMsgStatus(sent ? BaseMessage.MsgEndSend : BaseMessage.MsgFailSend);
        }
        // The list is redrawn in both cases, before the screen may close.
        adapter.notifyDataSetChanged();
        if (sent) {
            adapter.activity.finish();
        } else if (result.getString("_msg") != null) {
            Toast.makeText(adapter.activity, result.getString("_msg"), Toast.LENGTH_SHORT).show();
        }
    }
}
