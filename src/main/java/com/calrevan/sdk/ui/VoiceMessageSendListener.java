/*
 * Follows one outgoing chat message through its send request. A reply with code 0 stores the
 * server's msgId, marks the message sent and read, and caches it. A non-zero code, or a request
 * that ends while the message is still MsgInSend, saves it as failed. Every outcome ends in
 * updateMessage.
 */
package com.calrevan.sdk.ui;

import com.alibaba.fastjson.JSONObject;
import com.calrevan.sdk.coreflow.message.BaseMessage;
import com.calrevan.sdk.ui.listener.BaseDataListener;

/**
 * Answer to a sent chat message: accepted, it is marked sent and kept; refused or lost, it is
 * kept as failed so that it can be sent again.
 */
class VoiceMessageSendListener extends BaseDataListener {
    private final TalkActivity activity;
    private final BaseMessage message;

    VoiceMessageSendListener(TalkActivity activity, BaseMessage message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void success(JSONObject result) {
        // Any non-zero code counts as refused, whatever the rest of the reply holds.
        if (result.getIntValue("code") != 0) {
            activity.saveFailedMessage(message);
            activity.updateMessage(message);
            return;
        }
        if (result.containsKey("msgId")) {
            message.setMsgSerID(result.getIntValue("msgId"));
        }
        message.setOrderId(activity.diagnoseInfo.getId());
        message.setMsgStatus(BaseMessage.MsgEndSend);
        message.setReadStatus(BaseMessage.MessageStatusRead);
        TalkActivity.cacheMessage(message);
        activity.updateMessage(message);
    }

    @Override
    public void finish() {
        // finish also runs after success; a message already marked MsgEndSend there is skipped, so
        // only one that never got an accepted answer is saved as failed here.
        if (message.getMsgStatus() == BaseMessage.MsgInSend) {
            activity.saveFailedMessage(message);
            activity.updateMessage(message);
        }
    }
}
