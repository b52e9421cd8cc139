/*
 * A four-method callback interface that mirrors HttpResponseHandler, so RequestClient can forward
 * each call unchanged.
 */
package com.calrevan.sdk.network;

import com.alibaba.fastjson.JSONObject;

/**
 * Answer of a RequestClient call, in the same form as HttpResponseHandler.
 */
public interface RequestCallback {

    void requestStart();

    void requestFinish();

    void requestSuccess(int statusCode, JSONObject jsonObj);

    void requestFailure(int statusCode, String msg);
}
