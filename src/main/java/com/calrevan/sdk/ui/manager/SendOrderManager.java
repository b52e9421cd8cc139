/*
 * Posts prepared order parameters to the add-order endpoint. upload takes the same path, so a
 * repeat order differs only in the parameters the caller builds.
 */
package com.calrevan.sdk.ui.manager;

import android.app.Activity;

import com.calrevan.sdk.commons.Constants;
import com.calrevan.sdk.network.ApiClient;
import com.calrevan.sdk.ui.listener.BaseDataListener;
import com.loopj.android.http.RequestParams;

/**
 * Sends a new order (its messages in "filesMemo", their files attached) to Constants.ADD_ORDER.
 */
public class SendOrderManager {

    public void send(Activity activity, RequestParams params, BaseDataListener listener) {
        ApiClient.post(Constants.ADD_ORDER, params, new ListenerResponseHandler(listener));
    }

    /** Sends an order again that repeats an earlier one ("oldOrderId"). */
    public void upload(Activity activity, RequestParams params, BaseDataListener listener) {
        // Reuses send, so both report through ListenerResponseHandler: raw JSON, finish(), and a
        // toast on failure.
        send(activity, params, listener);
    }
}
