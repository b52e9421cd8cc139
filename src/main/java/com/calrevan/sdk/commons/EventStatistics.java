/*
 * Sends a fire-and-forget POST through ApiClient to Constants.USER_BEHAVIOR_UPLOAD, naming the
 * screen by its class's simple name and adding the client time in milliseconds. All the handler's
 * callbacks are empty, so a failed upload is dropped without retry or notice.
 */
package com.calrevan.sdk.commons;

import com.alibaba.fastjson.JSONObject;
import com.calrevan.sdk.network.ApiClient;
import com.calrevan.sdk.network.HttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Reports that a screen was opened (Constants.USER_BEHAVIOR_UPLOAD); the answer is not used.
 */
public class EventStatistics {

    public static void onEvent(Class<?> screen) {
        RequestParams params = new RequestParams();
        // Only the simple name is sent, so screen classes with the same name in different packages
        // report the same event.
        params.put("event", screen.getSimpleName());
        params.put("time", String.valueOf(System.currentTimeMillis()));
        ApiClient.post(Constants.USER_BEHAVIOR_UPLOAD, params, new HttpResponseHandler() {
            @Override
            public void requestStart() {
            }

            @Override
            public void requestFinish() {
            }

            @Override
            public void requestSuccess(int code, JSONObject jsonObject) {
            }

            @Override
            public void requestFailure(int code, String errorMsg) {
            }
        });
    }
}
