/*
 * Parses the reply's order with TalkActions.order and hands it to update. update drops null
 * results and replies about an order other than the one shown.
 */
package com.calrevan.sdk.ui;

import com.alibaba.fastjson.JSONObject;
import com.calrevan.sdk.ui.listener.BaseDataListener;

/**
 * The order's current state came from the server: the chat shows it.
 */
class OrderQueryListener extends BaseDataListener {
    private final TalkActivity activity;

    OrderQueryListener(TalkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(JSONObject result) {
        TalkActions.update(activity, TalkActions.order(result));
    }
}
