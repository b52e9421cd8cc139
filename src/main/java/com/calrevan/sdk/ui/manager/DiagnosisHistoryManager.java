/*
 * A single shared instance keeps the accumulated order list across calls, so pages must be
 * requested in order: a reply for page 1 or lower empties the list, and later replies append their
 * parsed orders. On a code-0 reply the listener first gets the raw JSON through
 * ListenerResponseHandler, then onDataMore with the hasNext flag, then a copy of the whole list
 * through onSuccess. Failed requests and nonzero codes leave the list unchanged.
 */
package com.calrevan.sdk.ui.manager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calrevan.sdk.commons.Constants;
import com.calrevan.sdk.entity.DiagnoseInfo;
import com.calrevan.sdk.network.ApiClient;
import com.calrevan.sdk.ui.listener.BaseDataListener;
import com.calrevan.sdk.utils.GsonUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the finished orders a page at a time (Constants.DIAGNOSE_HISTORY): page 1 starts the list
 * anew, later pages add to it; the listener gets the whole list and whether more pages exist.
 */
public class DiagnosisHistoryManager {
    /** Intent extra of the history screen: SHOW_ALL orders or those of one doctor (SHOW_DOCTOR). */
    public static final String SHOW_TYPE_KEY = "show_type";
    public static final int SHOW_ALL = 0;
    public static final int SHOW_DOCTOR = 1;

    private static DiagnosisHistoryManager instance;
    private BaseDataListener listener;
    private final List<DiagnoseInfo> diagnoses = new ArrayList<DiagnoseInfo>();

    public static synchronized DiagnosisHistoryManager getInstance() {
        if (instance == null) {
            instance = new DiagnosisHistoryManager();
        }
        return instance;
    }

    public void setListener(BaseDataListener listener) {
        this.listener = listener;
    }

    /** doctorId -1 means all doctors. */
    public void loadDiagnoses(int statusType, final int pageNum, int doctorId) {
        // Read once so replies go to the listener current at request time; with no listener the
        // list is not touched at all.
        final BaseDataListener current = listener;
        RequestParams params = new RequestParams();
        params.put("status", String.valueOf(statusType));
        params.put("page", String.valueOf(pageNum));
        // Leaving "did" out is how -1 asks for every doctor's orders.
        if (doctorId != -1) {
            params.put("did", String.valueOf(doctorId));
        }
        ApiClient.post(Constants.DIAGNOSE_HISTORY, params, new ListenerResponseHandler(current) {
            @Override
            public void requestSuccess(int code, JSONObject jsonObject) {
                super.requestSuccess(code, jsonObject);
                if (code != 0 || current == null) {
                    return;
                }
                // Example: page 1 clears, so with 10 orders per page, loading page 1 then page 2
                // holds 20; requesting page 2 twice would add its orders twice.
                if (pageNum <= 1) {
                    diagnoses.clear();
                }
                JSONArray orders = jsonObject.getJSONArray("orders");
                if (orders != null) {
                    for (int i = 0; i < orders.size(); i++) {
                        // Each order is turned back into JSON text and read with Gson; orders that
                        // parse to null are skipped.
                        DiagnoseInfo info = GsonUtil.getInstance().fromJson(orders.getString(i), DiagnoseInfo.class);
                        if (info != null) {
                            diagnoses.add(info);
                        }
                    }
                }
                current.onDataMore(jsonObject.getBooleanValue("hasNext"));
                // A copy, so the list the listener holds does not change when the next page
                // appends.
                current.onSuccess(new ArrayList<DiagnoseInfo>(diagnoses));
            }
        });
    }
}
