/*
 * Asks the server, with a POST to the check_review endpoint, whether a review has been uploaded
 * for a given id. On success the JSON reply goes to an optional listener. On failure the server's
 * message is shown as a long Toast instead, and the listener hears nothing.
 */
package com.calrevan.sdk.coreflow.referralfeedback;

import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.calrevan.sdk.EkuApplication;
import com.calrevan.sdk.network.ApiClient;
import com.calrevan.sdk.network.HttpResponseHandler;
import com.calrevan.sdk.ui.listener.BaseDataListener;
import com.loopj.android.http.RequestParams;

public class ReferralFeedOrder {

    /**
     * 检测是否上传点评
     */
    public void check_review(int id, final BaseDataListener listener) {
        RequestParams params = new RequestParams();
        // The id is sent as its decimal string; for example, 42 is posted as "42".
        params.put("id", String.valueOf(id));

        ApiClient.post("/doctor_review_feed_back/check_review.json", params, new HttpResponseHandler() {

            @Override
            public void requestStart() {
            }

            @Override
            public void requestFinish() {
            }

            @Override
            public void requestSuccess(int statusCode, JSONObject object) {
                if (listener != null) {
                    listener.success(object);
                }
            }

            @Override
            public void requestFailure(int statusCode, String message) {
                // The Toast needs the application-wide context. When EkuApplication.mContext is
                // null, a failure passes without any visible sign.
                if (EkuApplication.mContext != null) {
                    Toast.makeText(EkuApplication.mContext, message, Toast.LENGTH_LONG).show();
                }
            }

        });
    }

}
