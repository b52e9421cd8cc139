/*
 * Receives the messages of the chat's order. Each one is tagged with the current order id and
 * status MsgEndSend, saved to ChatMessageCache, and collected into a new list. That list replaces
 * the activity's cached messages before they are shown, and finish closes the progress dialog.
 */
package com.calrevan.sdk.ui;

import com.calrevan.sdk.cache.ChatMessageCache;
import com.calrevan.sdk.coreflow.message.BaseMessage;
import com.calrevan.sdk.ui.listener.BaseDataListener;
import com.calrevan.sdk.views.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The order's messages came from the server: they are kept in the cache and shown.
 */
class MessageListLoadListener extends BaseDataListener {
    private final TalkActivity activity;
    private final ProgressDialog progress;

    MessageListLoadListener(TalkActivity activity, ProgressDialog progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public void onSuccess(Object data) {
        // Data other than a List is ignored. Every element must be a BaseMessage, or the cast
        // throws.
        if (!(data instanceof List)) {
            return;
        }
        ArrayList<BaseMessage> messages = new ArrayList<BaseMessage>();
        for (Object item : (List<?>) data) {
            BaseMessage message = (BaseMessage) item;
            message.setOrderId(activity.diagnoseInfo.getId());
            message.setMsgStatus(BaseMessage.MsgEndSend);
            ChatMessageCache.saveMessage(message);
            messages.add(message);
        }
        activity.cachedMessages = messages;
        activity.showCachedMessages();
    }

    @Override
    public void finish() {
        if (progress.isShowing()) {
            progress.dismiss();
        }
    }
}
