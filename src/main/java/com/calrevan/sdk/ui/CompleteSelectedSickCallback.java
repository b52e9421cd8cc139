/*
 * Handles the server's answer to attaching the chosen patient to an order: on success it
 * broadcasts the SickInfoEntity locally and closes SickList; otherwise it shows the server's
 * message.
 */
package com.calrevan.sdk.ui;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.calrevan.sdk.coreflow.customer.SickInfoEntity;
import com.calrevan.sdk.ui.listener.BaseDataListener;

/**
 * The order got the chosen patient: the chat is told ("commit_sick_info") and the list closes.
 */
class CompleteSelectedSickCallback extends BaseDataListener {
    private final SickList activity;
    private final SickInfoEntity entity;

    CompleteSelectedSickCallback(SickList activity, SickInfoEntity entity) {
        this.activity = activity;
        this.entity = entity;
    }

    @Override
    public void success(JSONObject result) {
        // Any non-zero code is a failure: the list stays open so another patient can be chosen,
        // and a missing _msg shows nothing.
        if (result.getIntValue("code") != 0) {
            if (result.getString("_msg") != null) {
                Toast.makeText(activity, result.getString("_msg"), Toast.LENGTH_SHORT).show();
            }
            return;
        }
        Intent intent = new Intent("commit_sick_info");
        intent.putExtra("sick", entity);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        activity.finish();
    }
}
