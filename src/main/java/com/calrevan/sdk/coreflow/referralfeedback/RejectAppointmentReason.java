/*
 * Posts the reason a reservation was declined, together with the record id, to the
 * Constants.REJECT_APPOINTMENT_REASON endpoint. The result is reported through an optional
 * BaseDataListener. The handler calls finish on the listener from requestFinish and success with
 * the parsed JSONObject from requestSuccess. From requestFailure it shows the message as a long
 * Toast through the application context.
 */
package com.calrevan.sdk.coreflow.referralfeedback;

import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.calrevan.sdk.EkuApplication;
import com.calrevan.sdk.commons.Constants;
import com.calrevan.sdk.network.ApiClient;
import com.calrevan.sdk.network.HttpResponseHandler;
import com.calrevan.sdk.ui.listener.BaseDataListener;
import com.calrevan.sdk.ui.manager.BaseManager;
import com.loopj.android.http.RequestParams;

/**
 * 拒绝预约原因
 *
 */
public final class RejectAppointmentReason extends BaseManager {

    /**
     * 更新拒绝的原因
     *
     * @param id
     *            :根据订单的Id 由服务器端来决定更新哪一条记录
     * @param notSignReason
     *            拒绝的理由
     */
    public final void commitRejectReason(long id, String notSignReason, final BaseDataListener listener) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        // notSignReason is put exactly as passed, with no length or null check in this method.
        params.put("notSignReason", notSignReason);
        // The call has no return value. Every outcome reaches the caller only through the
        // callbacks of the handler below.
        ApiClient.post(Constants.REJECT_APPOINTMENT_REASON, params,
                new HttpResponseHandler() {

                    @Override
                    public void requestStart() {
                    }

                    @Override
                    public void requestFinish() {
                        // This is the only callback here that reaches the listener without a reply
                        // object. Clean-up that must run after a failed commit, such as hiding a
                        // progress view, belongs in the listener's finish.
                        if (listener != null) {
                            listener.finish();
                        }
                    }

                    @Override
                    public void requestSuccess(int statusCode, JSONObject object) {
                        // A reply reaches the listener when it is not null.
                        if (listener != null) {
                            listener.success(object);
                        }
                    }

                    // A failed commit shows its message; the listener hears only finish.
                    @Override
                    public void requestFailure(int statusCode, String message) {
                        // If the application context is null, the failure message is shown
                        // nowhere.
                        if (EkuApplication.mContext != null) {
                            Toast.makeText(EkuApplication.mContext, message, Toast.LENGTH_LONG).show();
                        }
                    }

                });
    }
}
