/*
 * Shared instance that forwards requests for an order's chat history to MessageLoader with the
 * listener set last. The listener is read at call time, so set it before load.
 */
package com.calrevan.sdk.ui.manager;

import android.content.Context;

import com.calrevan.sdk.commons.Constants;
import com.calrevan.sdk.ui.listener.BaseDataListener;

/**
 * Loads the chat history of an order (Constants.SAY_HISTORY) for the chat screen.
 */
public class MessageListManager {
    private static MessageListManager instance;
    private BaseDataListener listener;

    public static synchronized MessageListManager getInstance() {
        if (instance == null) {
            instance = new MessageListManager();
        }
        return instance;
    }

    public void setListener(BaseDataListener listener) {
        this.listener = listener;
    }

    public void load(Long orderId, Context context) {
        // The Long is unboxed for MessageLoader's long parameter, so a null orderId throws
        // NullPointerException.
        MessageLoader.load(Constants.SAY_HISTORY, orderId, listener);
    }
}
