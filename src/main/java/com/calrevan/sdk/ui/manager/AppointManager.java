/*
 * Each method posts one form request through ApiClient, with ids sent as strings. The first two
 * pass the mListener inherited from BaseManager to ListenerResponseHandler, so the reply goes to
 * whichever listener is set at call time. countVideoPlay answers into an empty handler.
 */
package com.calrevan.sdk.ui.manager;

import com.alibaba.fastjson.JSONObject;
import com.calrevan.sdk.commons.Constants;
import com.calrevan.sdk.network.ApiClient;
import com.calrevan.sdk.network.HttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Requests about consulting a doctor: whether the doctor takes an order now, asking for an
 * appointment on the current order, and counting a view of the doctor's video.
 */
public class AppointManager extends BaseManager {

    /** Checks whether doctor did can be consulted now (Constants.CHECK_APPOINT). */
    public void requestAppoint(int did) {
        RequestParams params = new RequestParams();
        params.put("did", String.valueOf(did));
        ApiClient.post(Constants.CHECK_APPOINT, params, new ListenerResponseHandler(mListener));
    }

    /** Asks for an appointment of this type on the current order (Constants.APPLY_APPOINTMENT). */
    public void submit(int type) {
        RequestParams params = new RequestParams();
        // The order comes from the global Constants.CURR_DIAGNOSE_ID, so it must hold the current
        // order before submit is called.
        params.put("orderId", String.valueOf(Constants.CURR_DIAGNOSE_ID));
        params.put("type", String.valueOf(type));
        ApiClient.post(Constants.APPLY_APPOINTMENT, params, new ListenerResponseHandler(mListener));
    }

    /** Tells the server that the doctor's video was watched; the reply is not used. */
    public void countVideoPlay(int did) {
        RequestParams params = new RequestParams();
        params.put("did", String.valueOf(did));
        // All four callbacks are empty, so neither success nor failure ever reaches the caller or
        // mListener.
        ApiClient.post(Constants.VIEW_DOCTOR_VIDEO, params, new HttpResponseHandler() {
            @Override
            public void requestStart() {
            }

            @Override
            public void requestFinish() {
            }

            @Override
            public void requestSuccess(int code, JSONObject jsonObject) {
            }

            @Override
            public void requestFailure(int code, String errorMsg) {
            }
        });
    }
}
