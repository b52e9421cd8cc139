/*
 * Shared instance that posts an order id to the detail endpoint and hands the reply, unparsed,
 * straight to the caller's listener through ListenerResponseHandler.
 */
package com.calrevan.sdk.ui.manager;

import com.calrevan.sdk.commons.Constants;
import com.calrevan.sdk.network.ApiClient;
import com.calrevan.sdk.ui.listener.BaseDataListener;
import com.loopj.android.http.RequestParams;

/**
 * Asks the server for the current state of an order (Constants.DETAIL_DIGNOSE_URL).
 */
public class OrderStatusManager {
    private static OrderStatusManager instance;

    public static synchronized OrderStatusManager getInstance() {
        if (instance == null) {
            instance = new OrderStatusManager();
        }
        return instance;
    }

    /**
     * The listener is passed per call rather than stored, so overlapping queries each report to
     * their own caller.
     */
    public void query(long orderId, BaseDataListener listener) {
        RequestParams params = new RequestParams();
        params.put("orderId", String.valueOf(orderId));
        ApiClient.post(Constants.DETAIL_DIGNOSE_URL, params, new ListenerResponseHandler(listener));
    }
}
