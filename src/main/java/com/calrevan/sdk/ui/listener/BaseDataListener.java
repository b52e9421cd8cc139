package com.calrevan.sdk.ui.listener;

import com.alibaba.fastjson.JSONObject;

/**
 * Answer of a manager's request; a caller overrides the calls it needs.
 */
public class BaseDataListener {

    /** The server's JSON reply. */
    public void success(JSONObject result) {
    }

    /** The reply turned into the data the screen shows. */
    public void onSuccess(Object data) {
    }

    /** Called after the request ended, whatever its outcome. */
    public void finish() {
    }

    /** Whether a further page can be loaded. */
    public void onDataMore(boolean hasMore) {
    }
}
