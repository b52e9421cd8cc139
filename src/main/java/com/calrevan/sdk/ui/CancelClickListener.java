/*
 * Finishes the SearchMedicineActivity when clicked; nothing else is changed first.
 */
package com.calrevan.sdk.ui;

import android.view.View;

/**
 * Leaves the search screen without choosing a medicine.
 */
class CancelClickListener implements View.OnClickListener {
    private final SearchMedicineActivity activity;

    CancelClickListener(SearchMedicineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
