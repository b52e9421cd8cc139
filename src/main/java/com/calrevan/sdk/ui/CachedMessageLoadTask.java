/*
 * Walks the first size cached messages of a TalkActivity in the background, marking some as read
 * and ending in-flight sends; then, on the UI thread, it asks the activity to show the cache if
 * the activity is still open.
 */
package com.calrevan.sdk.ui;

import android.os.AsyncTask;

import com.calrevan.sdk.cache.ChatMessageCache;
import com.calrevan.sdk.coreflow.message.BaseMessage;

/**
 * Shows the cached messages: the doctor's are marked read (voice only once heard) and all count
 * as sent.
 */
class CachedMessageLoadTask extends AsyncTask<Void, Void, Void> {
    private final TalkActivity activity;
    private final int size;

    CachedMessageLoadTask(TalkActivity activity, int size) {
        this.activity = activity;
        this.size = size;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The loop is bounded by both size and the list's length, so a size larger than the cache
        // stops at its end and zero does nothing.
        for (int i = 0; i < size && i < activity.cachedMessages.size(); i++) {
            BaseMessage message = activity.cachedMessages.get(i);
            // Only non-audio messages that the user did not send and that are still unread are
            // marked read and written back to ChatMessageCache; audio messages keep their status.
            if (message.getMsgType() != BaseMessage.MSG_AUDIO && message.getUserType() != BaseMessage.MessageStatusUserSend
                    && message.getReadStatus() != BaseMessage.MessageStatusRead) {
                message.setReadStatus(BaseMessage.MessageStatusRead);
                ChatMessageCache.saveMessage(message);
            }
            // A message still marked as in send becomes ended in memory; this change is never
            // passed to saveMessage.
            if (message.getMsgStatus() == BaseMessage.MsgInSend) {
                message.setMsgStatus(BaseMessage.MsgEndSend);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (!activity.isFinishing()) {
            activity.showCachedMessages();
        }
    }
}
