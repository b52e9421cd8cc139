/*
 * Answers the patient list's server requests. Success reloads the patients through loadSickList,
 * so the rows reflect the change, and failure shows the message as a toast when it is not null.
 */
package com.calrevan.sdk.ui;

import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.calrevan.sdk.net.DiagnoseCallback;

/**
 * The patient list's server link: a reply loads the patients again, a failure is shown.
 */
class SickListRequestCallback implements DiagnoseCallback {
    private final SickList activity;

    SickListRequestCallback(SickList activity) {
        this.activity = activity;
    }

    @Override
    public void success(JSONObject result) {
        activity.loadSickList();
    }

    @Override
    public void failure(int code, String message) {
        if (message != null) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }
}
