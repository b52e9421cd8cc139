/*
 * Handles one page of medicines: it clears the loading flag, fills the list, sets the footer from
 * hasNext and then calls showUsedMedicines.
 */
package com.calrevan.sdk.ui;

import com.alibaba.fastjson.JSONObject;
import com.calrevan.sdk.ui.listener.BaseDataListener;

/**
 * A page of the medicines used before ("medicines") fills the list; page 1 starts it anew.
 */
class ItemSelectCallback extends BaseDataListener {
    private final SearchMedicineActivity activity;

    ItemSelectCallback(SearchMedicineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(JSONObject result) {
        activity.loading = false;
        // The third argument is true only past page 1, which is what makes the page append instead
        // of replacing the list.
        MedicineLists.fill(activity, result.getJSONArray("medicines"), activity.pageNumber > 1);
        // The footer state is 1 when the server reports a next page, and 0 otherwise.
        activity.resultList.setFooterState(result.getBooleanValue("hasNext") ? 1 : 0);
        SearchMedicineActivity.showUsedMedicines(activity);
    }
}
