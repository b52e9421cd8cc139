/*
 * Turns broadcasts for the open chat into screen updates: onReceive routes by action, and
 * showMessage parses a pushed message, keeps it only if it belongs to the activity's current
 * order, then stores it and appends it to the list. It reads and writes TalkActivity's fields
 * directly (diagnoseInfo, msgAdapter, advertisement, messageCollection). It therefore only does
 * work while that activity holds an order.
 */
package com.calrevan.sdk.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calrevan.sdk.cache.ChatMessageCache;
import com.calrevan.sdk.commons.Constants;
import com.calrevan.sdk.coreflow.message.BaseMessage;
import com.calrevan.sdk.coreflow.message.MessageParser;

/**
 * What the chat screen hears: a new message of its order (shown and marked read), a downloaded
 * file (the list is redrawn), an advertisement, and changes of the order (it is reloaded).
 */
class TalkBroadcastReceiver extends BroadcastReceiver {
    private final TalkActivity activity;

    TalkBroadcastReceiver(TalkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Nothing is handled before the activity has an order, since every branch below reads its
        // id.
        if (activity.diagnoseInfo == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        if (Constants.MSG_BROADCAST_ACTION.equals(action)) {
            // A broadcast with a "downloaded" extra carries no new message, so the existing rows
            // are only redrawn.
            if (intent.hasExtra("downloaded")) {
                activity.msgAdapter.notifyDataSetChanged();
            } else {
                showMessage(intent.getStringExtra("message"));
            }
        } else if ("eku_client_advertisement_action".equals(action)) {
            activity.advertisement = ChatMessageCache.getAdvertisement(activity.diagnoseInfo.getId());
            if (activity.advertisement != null) {
                activity.showAdvertisement();
            }
        } else {
            // Any other action the receiver gets reloads the order.
            activity.reloadDiagnose();
        }
    }

    void showMessage(String json) {
        JSONObject object;
        try {
            object = JSON.parseObject(json);
        } catch (Exception e) {
            return;
        }
        // Broken JSON, a null parse or a message of another order is dropped; getLongValue gives 0
        // when "orderId" is absent, so such a message never matches a real order.
        if (object == null || object.getLongValue("orderId") != activity.diagnoseInfo.getId()) {
            return;
        }
        BaseMessage message = new MessageParser().parseMsgJSONObject(object);
        if (message == null) {
            return;
        }
        message.setOrderId(activity.diagnoseInfo.getId());
        message.setMsgStatus(BaseMessage.MsgEndSend);
        // Voice messages keep the read status the parser gave them; every other type is marked
        // read.
        if (message.getMsgType() != BaseMessage.MSG_AUDIO) {
            message.setReadStatus(BaseMessage.MessageStatusRead);
        }
        ChatMessageCache.saveMessage(message);
        activity.messageCollection.addCondition(message);
        activity.refreshMessageList();
        activity.reloadDiagnose();
    }
}
