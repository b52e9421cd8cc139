/*
 * Click handler for a doctor's picture row. It records the first view in the cache, hides the
 * unread dot and opens the picture in the preview screen.
 */
package com.calrevan.sdk.adapter;

import android.view.View;

import com.calrevan.sdk.cache.ChatMessageCache;
import com.calrevan.sdk.coreflow.message.BaseMessage;
import com.calrevan.sdk.coreflow.message.ImageMessage;

/**
 * Opens the doctor's picture and marks it seen.
 */
class DoctorImageClickListener implements View.OnClickListener {
    private final MsgListAdapter adapter;
    private final DoctorImageHolder holder;
    private final ImageMessage message;

    DoctorImageClickListener(MsgListAdapter adapter, DoctorImageHolder holder, ImageMessage message) {
        this.adapter = adapter;
        this.holder = holder;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        // The read status is saved to the cache only the first time, when it differs.
        if (message.getReadStatus() != BaseMessage.MessageStatusRead) {
            message.setReadStatus(BaseMessage.MessageStatusRead);
            ChatMessageCache.saveMessage(message);
        }
        if (holder.unreadPoint != null) {
            holder.unreadPoint.setVisibility(View.GONE);
        }
        // The preview also receives the order id from the adapter's diagnoseInfo.
        MsgListClicks.previewImage(adapter, message);
    }
}
