/*
 * Passes the server's answer to SickFormTasks.finished with true, the flag that sets this
 * completion apart from EditSickCallback, which passes false.
 */
package com.calrevan.sdk.ui;

import com.alibaba.fastjson.JSONObject;
import com.calrevan.sdk.ui.listener.BaseDataListener;

/**
 * The order got its patient: the chat is told and the form closes.
 */
class CompleteSickCallback extends BaseDataListener {
    private final SickInfoOpreation activity;

    CompleteSickCallback(SickInfoOpreation activity) {
        this.activity = activity;
    }

    @Override
    public void success(JSONObject result) {
        SickFormTasks.finished(activity, result, true);
    }
}
