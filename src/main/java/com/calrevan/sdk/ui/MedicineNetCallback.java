/*
 * Handles the answers of the search screen's server calls. Success runs MedicineLists.load, so the
 * list is fetched again with the current keyword. Failure closes the progress dialog and shows the
 * message when it is not null.
 */
package com.calrevan.sdk.ui;

import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.calrevan.sdk.net.DiagnoseCallback;

/**
 * The search screen's server link: a reply loads the list again, a failure is shown.
 */
class MedicineNetCallback implements DiagnoseCallback {
    private final SearchMedicineActivity activity;

    MedicineNetCallback(SearchMedicineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(JSONObject result) {
        MedicineLists.load(activity);
    }

    @Override
    public void failure(int code, String message) {
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        if (message != null) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }
}
