/*
 * A plain interface with no defaults, so every implementer must supply all three callbacks.
 */
package com.calrevan.sdk.ui.listener;

import com.alibaba.fastjson.JSONObject;

/**
 * Answer of a data request: success with the reply, dispose when it failed, finish after either.
 */
public interface DataRequestListener {

    void success(JSONObject data);

    void dispose();

    void finish();
}
