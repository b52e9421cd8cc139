package com.calrevan.sdk.ui;

import com.alibaba.fastjson.JSONObject;
import com.calrevan.sdk.ui.listener.BaseDataListener;

/**
 * Search results ("medicines") replace the list; the search's progress ends as its request does.
 */
class MedicineSearchListener extends BaseDataListener {
    private final SearchMedicineActivity activity;

    MedicineSearchListener(SearchMedicineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(JSONObject result) {
        MedicineLists.fill(activity, result.getJSONArray("medicines"), false);
        SearchMedicineActivity.showSearchResults(activity);
    }

    /** A failed search fills nothing: its progress ends here. */
    @Override
    public void finish() {
        activity.resultList.onRefreshComplete();
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }
}
