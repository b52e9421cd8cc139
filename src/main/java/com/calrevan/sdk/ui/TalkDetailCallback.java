/*
 * Links the order-details request of TalkDetailActivity to its message loading. On success the
 * order's message count is updated from the reply, then loadMessages runs; on failure the cached
 * messages are shown instead.
 */
package com.calrevan.sdk.ui;

import com.alibaba.fastjson.JSONObject;
import com.calrevan.sdk.net.DiagnoseCallback;

/**
 * The finished order's details arrived: its message count decides between the cache and the
 * server (TalkDetailActivity.loadMessages); without an answer the cached messages are shown.
 */
class TalkDetailCallback implements DiagnoseCallback {
    private final TalkDetailActivity activity;

    TalkDetailCallback(TalkDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(JSONObject result) {
        JSONObject order = result.getJSONObject("order");
        // Without an "order" object or its "msgCount" key, the count already held in diagnoseInfo
        // is kept.
        if (order != null && order.containsKey("msgCount")) {
            activity.diagnoseInfo.setMsgCount(order.getIntValue("msgCount"));
        }
        TalkDetailActivity.loadMessages(activity);
    }

    @Override
    public void failure(int code, String message) {
        TalkDetailActivity.showCachedMessages(activity);
    }
}
