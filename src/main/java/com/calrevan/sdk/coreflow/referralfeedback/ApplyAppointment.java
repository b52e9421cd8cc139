/*
 * Sends two POST requests about an order through ApiClient. One goes to the
 * Constants.APPLY_APPOINTMENT endpoint with the order id. The other goes to the distance-info
 * endpoint with a doctor id and an order id. Each request gets an anonymous HttpResponseHandler
 * whose success callback passes the parsed JSONObject to an optional listener. The start, finish
 * and failure callbacks are empty, so the caller only hears back when a request succeeds.
 */
package com.calrevan.sdk.coreflow.referralfeedback;

import com.alibaba.fastjson.JSONObject;
import com.calrevan.sdk.commons.Constants;
import com.calrevan.sdk.network.ApiClient;
import com.calrevan.sdk.network.HttpResponseHandler;
import com.calrevan.sdk.ui.listener.BaseDataListener;
import com.calrevan.sdk.ui.manager.BaseManager;
import com.loopj.android.http.RequestParams;

/**
 * APP申请预约加号
 */
public class ApplyAppointment extends BaseManager {
    /**
     * 申请预约加号
     */
    public void apply(final long orderId, final BaseDataListener listener) {
        RequestParams params = new RequestParams();
        params.put("orderId", orderId);
        // Only orderId is posted. The reply comes back through the handler rather than as a return
        // value, which is why apply returns nothing.
        ApiClient.post(Constants.APPLY_APPOINTMENT, params,
                new HttpResponseHandler() {

                    @Override
                    public void requestStart() {
                    }

                    @Override
                    public void requestFinish() {
                    }

                    @Override
                    public void requestSuccess(int statusCode, JSONObject object) {
                        // A null listener is accepted; the reply is then dropped.
                        if (listener != null) {
                            listener.success(object);
                        }
                    }

                    // Nothing is reported here, so after an error the listener receives no call at
                    // all.
                    @Override
                    public void requestFailure(int statusCode, String message) {

                    }

                });
    }

    /**
     * 检测距离
     */

    public void detectDistance(int did, long orderId, final BaseDataListener listener) {
        RequestParams params = new RequestParams();
        params.put("did", did);
        params.put("orderId", orderId);
        // Unlike apply, this endpoint path is written inline rather than taken from Constants, and
        // both did and orderId are sent.
        ApiClient.post("/reservation_plus/distance_info.json", params, new HttpResponseHandler() {

            @Override
            public void requestStart() {
            }

            @Override
            public void requestFinish() {
            }

            @Override
            public void requestSuccess(int statusCode, JSONObject object)
            {
                // The same null guard as in apply: success is delivered only to a non-null
                // listener.
                if (listener != null) {
                    listener.success(object);
                }
            }

            @Override
            public void requestFailure(int statusCode, String message)
            {
            }
        });
    }
}
