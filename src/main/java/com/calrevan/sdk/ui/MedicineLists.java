/*
 * Keeps the search screen's medicine list. fill puts a reply's page into the list and ends the
 * refresh and progress states. load restarts from page 1, with either the list of medicines used
 * before or a keyword search.
 */
package com.calrevan.sdk.ui;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.calrevan.sdk.coreflow.medicine.Medicine;

import java.util.List;

/**
 * Fills the search screen's list from a reply's array of medicines.
 */
final class MedicineLists {

    private MedicineLists() {
    }

    static void fill(SearchMedicineActivity activity, JSONArray array, boolean append) {
        // Without append the old rows are cleared first, so a null array then leaves an empty
        // list.
        if (!append) {
            activity.medicines.clear();
        }
        if (array != null) {
            List<Medicine> page = JSON.parseArray(array.toJSONString(), Medicine.class);
            if (page != null) {
                activity.medicines.addAll(page);
            }
        }
        // These run even when the array was null, so the pull-to-refresh and the dialog never stay
        // open.
        activity.adapter.notifyDataSetChanged();
        activity.resultList.onRefreshComplete();
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }

    /** Searches the keyword, or with none lists page 1 of the medicines used before. */
    static void load(SearchMedicineActivity activity) {
        activity.pageNumber = 1;
        // A keyword of only spaces counts as none. loading marks that a used-list request is under
        // way, which RefreshCallback checks before asking for another page.
        if (activity.keyword == null || activity.keyword.trim().length() == 0) {
            activity.loading = true;
            activity.sentRecord.getMedicineRecordSent(1, activity.itemListener);
        } else {
            if (!activity.progressDialog.isShowing()) {
                activity.progressDialog.show();
            }
            activity.medicineSearch.searchMedicine(activity.keyword.trim());
        }
    }
}
