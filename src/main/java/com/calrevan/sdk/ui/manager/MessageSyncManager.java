/*
 * Shared instance that loads the messages of one order through MessageLoader. It reports to the
 * listener set before the call: raw JSON, then the parsed list, then finish().
 */
package com.calrevan.sdk.ui.manager;

import android.content.Context;

import com.calrevan.sdk.commons.Constants;
import com.calrevan.sdk.ui.listener.BaseDataListener;

/**
 * Fetches the messages of a finished order (Constants.GET_ORDER_MESSSAGE) for its detail screen.
 */
public class MessageSyncManager {
    private static MessageSyncManager instance;
    private BaseDataListener listener;

    public static synchronized MessageSyncManager getInstance() {
        if (instance == null) {
            instance = new MessageSyncManager();
        }
        return instance;
    }

    public void setListener(BaseDataListener listener) {
        this.listener = listener;
    }

    public void requestMessages(Long orderId, Context context) {
        // A null orderId throws here when unboxed.
        MessageLoader.load(Constants.GET_ORDER_MESSSAGE, orderId, listener);
    }
}
