/*
 * On success the order is taken out of the reply by TalkActions.order and pushed into the open
 * chat by TalkActions.update; a failed request leaves the chat as it is.
 */
package com.calrevan.sdk.ui;

import com.alibaba.fastjson.JSONObject;
import com.calrevan.sdk.net.DiagnoseCallback;

/**
 * The order's details came with the chat's server link: the chat shows its state.
 */
class TalkDiagnoseCallback implements DiagnoseCallback {
    private final TalkActivity activity;

    TalkDiagnoseCallback(TalkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(JSONObject result) {
        TalkActions.update(activity, TalkActions.order(result));
    }

    @Override
    public void failure(int code, String message) {
    }
}
