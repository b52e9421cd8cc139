package com.calrevan.sdk.coreflow.medicine;

import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.calrevan.sdk.EkuApplication;
import com.calrevan.sdk.network.ApiClient;
import com.calrevan.sdk.network.HttpResponseHandler;
import com.calrevan.sdk.ui.manager.BaseDataManager;
import com.loopj.android.http.RequestParams;

/**
 * 描述：搜索药品
 */
public class MedicineSearch extends BaseDataManager {

    /**
     * 开始搜索药品
     *
     * @param name
     *            搜索药品名称
     */
    public void searchMedicine(String name) {

        RequestParams params = new RequestParams();
        params.put("name", name);

        // The result is delivered only through mDataListener. With no listener set, a successful
        // response is dropped.
        ApiClient.request("/order/search_medicine.json",
                params, new HttpResponseHandler() {

                    @Override
                    public void requestStart() {

                    }

                    @Override
                    public void requestFinish() {
                        if (mDataListener != null) {
                            mDataListener.finish();
                        }
                    }

                    // Tag 0 is the search's result; any other tag is a failure, shown as the
                    // server's _msg.
                    @Override
                    public void requestSuccess(int tag,
                            JSONObject response) {
                        // 搜索药品
                        if (tag != 0) {
                            requestFailure(tag, response.getString("_msg"));
                        } else if (mDataListener != null) {
                            mDataListener.success(response);
                        }
                    }

                    // Failures only show a toast, and the listener hears just finish. Nothing
                    // shows while mContext is null.
                    @Override
                    public void requestFailure(int tag, String msg) {
                        if (EkuApplication.mContext != null) {
                            Toast.makeText(EkuApplication.mContext, msg, Toast.LENGTH_LONG).show();
                        }
                    }

                });
    }
}
