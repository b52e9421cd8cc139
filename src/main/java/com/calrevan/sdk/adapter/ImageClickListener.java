/*
 * Click handler for the user's picture rows. The view's tag holds the row position, which is
 * looked up in the adapter's message collection before the preview opens.
 */
package com.calrevan.sdk.adapter;

import android.view.View;

import com.calrevan.sdk.coreflow.message.BaseMessage;

/**
 * A picture of the user's message (tag: position) opens in the preview.
 */
class ImageClickListener implements View.OnClickListener {
    private final MsgListAdapter adapter;

    ImageClickListener(MsgListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The tag must be an Integer position set when the row was bound; a position with no
        // message opens nothing.
        BaseMessage message = adapter.messageCollection.getMessageInfo((Integer) v.getTag());
        if (message != null) {
            MsgListClicks.previewImage(adapter, message);
        }
    }
}
