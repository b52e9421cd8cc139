/*
 * On success the reply's medicines replace the rows, then showSearchResults is called. Because
 * append is false, a missing array empties the list.
 */
package com.calrevan.sdk.ui;

import com.alibaba.fastjson.JSONObject;
import com.calrevan.sdk.ui.listener.BaseDataListener;

/**
 * Search results ("medicines") replace the list.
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
}
