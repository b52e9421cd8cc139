/*
 * Checks that a feeding way and a temperature are chosen, then sends them through
 * completeChildSick with the order id and the patient held by OrderBusiness. The inner listener
 * handles the reply.
 */
package com.calrevan.sdk.ui;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.calrevan.sdk.coreflow.order.OrderBusiness;
import com.calrevan.sdk.ui.listener.BaseDataListener;

/**
 * Sends the completed pre-diagnosis form (patient, feeding, temperature) for the order; once the
 * server took it the chat is told ("commit_sick_info") and the form closes.
 */
class SubmitClickListener implements View.OnClickListener {
    private final PerfectPrediagnosisInfo activity;

    SubmitClickListener(PerfectPrediagnosisInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String milk = ExpandInfoAdapter.checkedValue(activity.lactationInfos);
        String temp = ExpandInfoAdapter.checkedValue(activity.tempInfos);
        // checkedValue gives null when nothing in a group is checked, and both groups are required
        // before anything is sent.
        if (milk == null || temp == null) {
            Toast.makeText(activity, "请选择喂养方式和体温", Toast.LENGTH_SHORT).show();
            return;
        }
        activity.sickInfoManager.completeChildSick(activity.orderId, OrderBusiness.getInstance().getSickEntity(), milk, temp,
                new BaseDataListener() {
                    @Override
                    public void success(JSONObject result) {
                        // A non-zero code keeps the form open and shows the server's message.
                        if (result.getIntValue("code") != 0) {
                            Toast.makeText(activity, result.getString("_msg"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The broadcast is sent before finish is called.
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("commit_sick_info"));
                        activity.finish();
                    }
                });
    }
}
