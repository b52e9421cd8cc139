/*
 * Abstract callback set for ApiClient calls. JsonHandler calls requestStart and requestFinish
 * around each call, with requestSuccess or requestFailure in between. Subclasses must implement
 * all four, even if only with empty bodies.
 */
package com.calrevan.sdk.network;

import com.alibaba.fastjson.JSONObject;

/**
 * Answer of an ApiClient call: requestSuccess gets the server's "code" and its JSON reply,
 * requestFailure the HTTP status (0 without one) and a message to show.
 */
public abstract class HttpResponseHandler {

    public abstract void requestStart();

    public abstract void requestFinish();

    public abstract void requestSuccess(int code, JSONObject jsonObject);

    public abstract void requestFailure(int code, String errorMsg);
}
