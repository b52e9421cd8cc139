/*
 * Two outcomes: success receives the reply JSON when its code is 0, and failure receives a code
 * and a message otherwise.
 */
package com.calrevan.sdk.net;

import com.alibaba.fastjson.JSONObject;

/**
 * Receives the replies that ChatNetClient fetches for a screen.
 */
public interface DiagnoseCallback {

    void success(JSONObject result);

    void failure(int code, String message);
}
