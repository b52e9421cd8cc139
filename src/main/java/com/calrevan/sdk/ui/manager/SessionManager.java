/*
 * One shared instance holds the last registered DiagnoseListener. load posts the order id and, on
 * a code-0 reply carrying an "order" object, parses it to DiagnoseInfo and passes it on. Failures,
 * nonzero codes and missing objects are dropped silently, and no start or finish is reported. The
 * listener is read when the reply arrives, so a screen that registers later receives replies to
 * requests made before it registered.
 */
package com.calrevan.sdk.ui.manager;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.calrevan.sdk.commons.Constants;
import com.calrevan.sdk.entity.DiagnoseInfo;
import com.calrevan.sdk.network.ApiClient;
import com.calrevan.sdk.network.HttpResponseHandler;
import com.calrevan.sdk.utils.GsonUtil;
import com.loopj.android.http.RequestParams;

/**
 * Loads an order's details (Constants.DETAIL_DIGNOSE_URL, reply key "order") for the chat screen
 * that registered itself.
 */
public class SessionManager {
    private static SessionManager instance;
    private DiagnoseListener listener;

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public void register(DiagnoseListener listener) {
        this.listener = listener;
    }

    public void load(Long orderId, Context context) {
        RequestParams params = new RequestParams();
        params.put("orderId", String.valueOf(orderId));
        ApiClient.post(Constants.DETAIL_DIGNOSE_URL, params, new HttpResponseHandler() {
            @Override
            public void requestStart() {
            }

            @Override
            public void requestFinish() {
            }

            @Override
            public void requestSuccess(int code, JSONObject jsonObject) {
                JSONObject order = jsonObject.getJSONObject("order");
                if (code != 0 || order == null || listener == null) {
                    return;
                }
                // The fastjson object is turned back into text so that Gson can map it onto
                // DiagnoseInfo.
                DiagnoseInfo info = GsonUtil.getInstance().fromJson(order.toJSONString(), DiagnoseInfo.class);
                if (info != null) {
                    listener.onDiagnoseUpdated(info);
                }
            }

            @Override
            public void requestFailure(int code, String errorMsg) {
            }
        });
    }
}
