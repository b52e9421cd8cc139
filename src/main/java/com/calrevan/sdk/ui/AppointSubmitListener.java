/*
 * Handles the appointment reply: code 0 reloads the order, and otherwise the server's "_msg" is
 * shown when it is present. finish() closes the progress dialog on every outcome.
 */
package com.calrevan.sdk.ui;

import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.calrevan.sdk.ui.listener.BaseDataListener;
import com.calrevan.sdk.views.ProgressDialog;

/**
 * Answer to an appointment request of the chat: accepted, the order is reloaded.
 */
class AppointSubmitListener extends BaseDataListener {
    private final TalkActivity activity;
    private final ProgressDialog progress;

    AppointSubmitListener(TalkActivity activity, ProgressDialog progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public void success(JSONObject result) {
        // The code is read from the reply JSON itself, so a refused request also arrives in
        // success.
        if (result.getIntValue("code") == 0) {
            activity.reloadDiagnose();
        } else if (result.getString("_msg") != null) {
            Toast.makeText(activity, result.getString("_msg"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void finish() {
        // isShowing is checked first, so a dialog that is already closed isn't dismissed again.
        if (progress.isShowing()) {
            progress.dismiss();
        }
    }
}
