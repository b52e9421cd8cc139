/*
 * Adapts a RequestCallback to ApiClient.post by forwarding each of the four events one to one.
 * Callers therefore get the same common parameters, JSON parsing and error mapping as direct
 * ApiClient users.
 */
package com.calrevan.sdk.network;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

/**
 * POSTs a server path through ApiClient for callers that answer with a RequestCallback.
 */
public class RequestClient {

    /**
     * callback must not be null. Unlike ApiClient's own handler checks, every forwarded call here
     * dereferences it and would throw NullPointerException.
     */
    public static void request(String path, RequestParams params, final RequestCallback callback) {
        ApiClient.post(path, params, new HttpResponseHandler() {
            @Override
            public void requestStart() {
                callback.requestStart();
            }

            @Override
            public void requestFinish() {
                callback.requestFinish();
            }

            @Override
            public void requestSuccess(int code, JSONObject jsonObject) {
                callback.requestSuccess(code, jsonObject);
            }

            @Override
            public void requestFailure(int code, String errorMsg) {
                callback.requestFailure(code, errorMsg);
            }
        });
    }
}
