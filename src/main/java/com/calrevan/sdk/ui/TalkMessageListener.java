/*
 * Receives the server's message list for a finished order through onSuccess and rebuilds
 * activity.messages from it. The messages are then handed to messageCollection, and the doctor
 * info and list are refreshed. Data that is not a List falls back to the cached messages.
 */
package com.calrevan.sdk.ui;

import com.calrevan.sdk.cache.ChatMessageCache;
import com.calrevan.sdk.coreflow.message.BaseMessage;
import com.calrevan.sdk.ui.listener.BaseDataListener;

import java.util.List;

/**
 * The finished order's messages came from the server: they are kept in the cache as read and
 * sent, and shown.
 */
class TalkMessageListener extends BaseDataListener {
    private final TalkDetailActivity activity;

    TalkMessageListener(TalkDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        if (!(data instanceof List)) {
            TalkDetailActivity.showCachedMessages(activity);
            return;
        }
        // Cleared first, so a repeated answer replaces activity.messages instead of appending to
        // it.
        activity.messages.clear();
        for (Object item : (List<?>) data) {
            // Every element must be a BaseMessage, since the cast throws otherwise.
            BaseMessage message = (BaseMessage) item;
            message.setOrderId(activity.diagnoseInfo.getId());
            message.setMsgStatus(BaseMessage.MsgEndSend);
            message.setReadStatus(BaseMessage.MessageStatusRead);
            ChatMessageCache.saveMessage(message);
            activity.messages.add(message);
        }
        activity.messageCollection.addCollection(activity.messages);
        activity.showDoctorInfo();
        activity.refreshMessages();
    }
}
