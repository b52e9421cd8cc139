/*
 * Sends the order's id to OrderOperation.changeDoctor and reports the reply as a toast. A new
 * OrderOperation is made for every click.
 */
package com.calrevan.sdk.adapter;

import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.calrevan.sdk.coreflow.order.OrderOperation;

/**
 * "换个医生问问" asks the server to pass the order to other doctors and shows its answer.
 */
class ChangeDoctorClickListener implements View.OnClickListener {
    private final MsgListAdapter adapter;

    ChangeDoctorClickListener(MsgListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        new OrderOperation().changeDoctor(adapter.diagnoseInfo.getId(), new OrderOperation.OrderListener() {
            @Override
            public void confirm(JSONObject params) {
                // The server's text is read from _msg; if it is missing or empty, nothing is
                // shown.
                String msg = params.getString("_msg");
                if (msg != null && msg.length() > 0) {
                    Toast.makeText(adapter.activity, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void close() {
            }
        });
    }
}
