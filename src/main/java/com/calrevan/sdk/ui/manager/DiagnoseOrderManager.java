/*
 * Posts one paging request per call and routes the outcome to the listener set beforehand.
 * success() gets the JSON only when the server code is 0, dispose() covers both a nonzero code and
 * a network failure, and finish() comes through requestFinish. The listener is read once when the
 * request starts, so a later setListener does not redirect replies already in flight.
 */
package com.calrevan.sdk.ui.manager;

import com.alibaba.fastjson.JSONObject;
import com.calrevan.sdk.commons.Constants;
import com.calrevan.sdk.network.ApiClient;
import com.calrevan.sdk.network.HttpResponseHandler;
import com.calrevan.sdk.ui.listener.DataRequestListener;
import com.loopj.android.http.RequestParams;

/**
 * Loads the user's current orders a page at a time (Constants.ORDER_PAGING).
 */
public class DiagnoseOrderManager {
    private DataRequestListener listener;

    public void setListener(DataRequestListener listener) {
        this.listener = listener;
    }

    /** lastMsgTime -1 loads the first page, else the page after the order of that time. */
    public void requestOrders(long lastMsgTime) {
        // Captured now so the reply goes to the screen that asked, even if another listener is set
        // before it arrives.
        final DataRequestListener current = listener;
        RequestParams params = new RequestParams();
        params.put("lastMsgTime", String.valueOf(lastMsgTime));
        ApiClient.post(Constants.ORDER_PAGING, params, new HttpResponseHandler() {
            @Override
            public void requestStart() {
            }

            @Override
            public void requestFinish() {
                if (current != null) {
                    current.finish();
                }
            }

            @Override
            public void requestSuccess(int code, JSONObject jsonObject) {
                if (current == null) {
                    return;
                }
                if (code == 0) {
                    current.success(jsonObject);
                } else {
                    current.dispose();
                }
            }

            @Override
            public void requestFailure(int code, String errorMsg) {
                if (current != null) {
                    current.dispose();
                }
            }
        });
    }
}
