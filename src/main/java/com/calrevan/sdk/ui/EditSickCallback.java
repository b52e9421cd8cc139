/*
 * Passes the server's answer to SickFormTasks.finished with false, marking it as an edit rather
 * than the order completion of CompleteSickCallback.
 */
package com.calrevan.sdk.ui;

import com.alibaba.fastjson.JSONObject;
import com.calrevan.sdk.ui.listener.BaseDataListener;

/**
 * The server kept the patient: the form closes.
 */
class EditSickCallback extends BaseDataListener {
    private final SickInfoOpreation activity;

    EditSickCallback(SickInfoOpreation activity) {
        this.activity = activity;
    }

    @Override
    public void success(JSONObject result) {
        SickFormTasks.finished(activity, result, false);
    }
}
