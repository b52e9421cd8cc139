/*
 * Fetches one page of the user's drug-prescribing records and passes a good response to the
 * listener given with each call. The isRefreshed flag lets one request per instance run at a time:
 * a call while one is pending returns without a request or any listener call, and both reply paths
 * clear the flag.
 */
package com.calrevan.sdk.coreflow.medicine;

import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.calrevan.sdk.EkuApplication;
import com.calrevan.sdk.network.ApiClient;
import com.calrevan.sdk.network.HttpResponseHandler;
import com.calrevan.sdk.ui.listener.BaseDataListener;
import com.calrevan.sdk.ui.manager.BaseDataManager;
import com.calrevan.sdk.utils.StringUtils;
import com.loopj.android.http.RequestParams;

/**
 * 描述：开药记录
 */
public class MedicineSentRecord extends BaseDataManager {

    /**
     * Per instance: two MedicineSentRecord objects don't block each other.
     */
    boolean isRefreshed = false;

    /**
     * 获取开药记录
     *
     * @param page 页数
     */
    public void getMedicineRecordSent(int page, final BaseDataListener listener) {
        RequestParams params = new RequestParams();
        params.put("page", String.valueOf(page));

        // The page isn't remembered, so a call for page 2 while page 1 is pending is dropped too.
        if (!isRefreshed) {

            isRefreshed = true;

            ApiClient.request("/order/my_medicine_record.json", params,
                    new HttpResponseHandler() {
                        @Override
                        public void requestStart() {
                        }

                        @Override
                        public void requestFinish() {
                        }

                        @Override
                        public void requestSuccess(int tag, JSONObject response) {
                            // Tag 0 alone reaches the listener; any other tag clears the flag and
                            // at most shows a toast, and an empty or missing _msg shows nothing.
                            if (tag == 0) {
                                listener.success(response);
                                isRefreshed = false;
                            } else {
                                isRefreshed = false;
                                String msg = response.getString("_msg");// 提示
                                if (!StringUtils.isEmpty(msg)) {
                                    Toast.makeText(EkuApplication.mContext, msg,
                                            Toast.LENGTH_SHORT).show();
                                }
                            }

                        }

                        // Transport failure: the flag is cleared so the next call can run, and the
                        // listener isn't told.
                        @Override
                        public void requestFailure(int tag, String msg) {
                            isRefreshed = false;
                            if (EkuApplication.mContext != null) {
                                Toast.makeText(EkuApplication.mContext, msg, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
        }
    }
}
