/*
 * Keeps one callback and routes server replies to it. start and register only store the callback,
 * while request and requestDiagnose store it and then post the current order id. A reply with code
 * 0 goes to success with its JSON; any other code, or a transport or parse failure, goes to
 * failure.
 */
package com.calrevan.sdk.net;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.calrevan.sdk.commons.Constants;
import com.calrevan.sdk.network.ApiClient;
import com.calrevan.sdk.network.HttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * A screen's link to the server: register() (or start()) names the callback of the screen, and
 * request()/requestDiagnose() fetch the current order (Constants.CURR_DIAGNOSE_ID) for it.
 */
public class ChatNetClient {
    /**
     * Only the most recent callback is kept; each register call replaces the one before.
     */
    private DiagnoseCallback callback;

    public void register(Context context, DiagnoseCallback callback) {
        this.callback = callback;
    }

    public void start(Context context, DiagnoseCallback callback) {
        register(context, callback);
    }

    public void request(Context context, DiagnoseCallback callback) {
        requestDiagnose(context, callback);
    }

    public void requestDiagnose(Context context, DiagnoseCallback callback) {
        register(context, callback);
        RequestParams params = new RequestParams();
        // The order id is read from the shared static Constants.CURR_DIAGNOSE_ID at call time, so
        // it must be set before this call, and it is sent as a string.
        params.put("orderId", String.valueOf(Constants.CURR_DIAGNOSE_ID));
        post(Constants.DETAIL_DIGNOSE_URL, params);
    }

    /** Posts a server path and hands the reply to the registered callback. */
    public void post(String path, RequestParams params) {
        // The callback is captured when the request is sent, so registering a different one later
        // doesn't redirect a reply that is still in flight.
        final DiagnoseCallback current = callback;
        ApiClient.post(path, params, new HttpResponseHandler() {
            @Override
            public void requestStart() {
            }

            @Override
            public void requestFinish() {
            }

            @Override
            public void requestSuccess(int code, JSONObject jsonObject) {
                // If no callback was registered when post was called, the reply is dropped.
                if (current == null) {
                    return;
                }
                if (code == 0) {
                    current.success(jsonObject);
                } else {
                    // Server-side refusals pass along the reply's "_msg" text, which is null if
                    // the reply has no such field.
                    current.failure(code, jsonObject.getString("_msg"));
                }
            }

            @Override
            public void requestFailure(int code, String errorMsg) {
                if (current != null) {
                    current.failure(code, errorMsg);
                }
            }
        });
    }
}
