/*
 * On click, posts the id of the activity's current order to the follow-up endpoint. Any server
 * reply reloads the order, first showing the server's "_msg" when the code is non-zero and the
 * message exists. A transport or parse failure only shows the error, with no reload.
 */
package com.calrevan.sdk.ui;

import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.calrevan.sdk.commons.Constants;
import com.calrevan.sdk.network.ApiClient;
import com.calrevan.sdk.network.HttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * "同意" accepts the doctor's follow-up (Constants.PAYMENT_FOLLOW_UP_ORDER) and reloads the order.
 */
class AcceptFollowUpClickListener implements View.OnClickListener {
    private final TalkActivity activity;

    AcceptFollowUpClickListener(TalkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RequestParams params = new RequestParams();
        // diagnoseInfo is read at click time, so it must already be loaded; a null value would
        // throw here.
        params.put("orderId", String.valueOf(activity.diagnoseInfo.getId()));
        ApiClient.post(Constants.PAYMENT_FOLLOW_UP_ORDER, params, new HttpResponseHandler() {
            @Override
            public void requestStart() {
            }

            @Override
            public void requestFinish() {
            }

            @Override
            public void requestSuccess(int code, JSONObject jsonObject) {
                if (code != 0 && jsonObject.getString("_msg") != null) {
                    Toast.makeText(activity, jsonObject.getString("_msg"), Toast.LENGTH_SHORT).show();
                }
                // The reload runs whether the server accepted or refused, so the screen reflects
                // whatever state the server now reports.
                activity.reloadDiagnose();
            }

            @Override
            public void requestFailure(int code, String errorMsg) {
                Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
