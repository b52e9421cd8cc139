/*
 * Implements the callbacks of one leaflet request. The reply's medicine object becomes two
 * parallel lists on the activity, section titles and section texts, and the list view then gets a
 * fresh adapter. A bad reply becomes a toast, and the progress dialog is closed when the request
 * finishes.
 */
package com.calrevan.sdk.ui;

import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.calrevan.sdk.network.HttpResponseHandler;
import com.calrevan.sdk.views.ProgressDialog;

import java.util.ArrayList;

/**
 * Fills the leaflet screen from the server's "medicine" object: one section for each field of
 * MedicineIntroduction that has text.
 */
class MedicineExplainHandler extends HttpResponseHandler {
    private final MedicineIntroductionActivity activity;
    private final ProgressDialog dialog;

    MedicineExplainHandler(MedicineIntroductionActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void requestStart() {
    }

    @Override
    public void requestFinish() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void requestSuccess(int code, JSONObject jsonObject) {
        JSONObject medicine = jsonObject.getJSONObject("medicine");
        // A non-zero code or a missing medicine object goes through requestFailure, which shows
        // the server's _msg when there is one.
        if (code != 0 || medicine == null) {
            requestFailure(code, jsonObject.getString("_msg"));
            return;
        }
        activity.titles = new ArrayList<String>();
        activity.contents = new ArrayList<String>();
        // values() runs in declaration order, so sections keep the enum's order. A field with null
        // or empty text adds neither a title nor a content, so both lists stay the same length and
        // index-aligned.
        for (MedicineIntroductionActivity.MedicineIntroduction item : MedicineIntroductionActivity.MedicineIntroduction.values()) {
            String text = medicine.getString(item.getJsonKey());
            if (!TextUtils.isEmpty(text)) {
                activity.titles.add(item.getKey());
                activity.contents.add(text);
            }
        }
        // The adapter is built only after both lists are complete.
        activity.adapter = new IntroductionAdapter(activity);
        activity.listView.setAdapter(activity.adapter);
    }

    @Override
    public void requestFailure(int code, String errorMsg) {
        if (errorMsg != null) {
            Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
        }
    }
}
