/*
 * Empties the SearchMedicineActivity's searchEdit by setting it to an empty string on click.
 */
package com.calrevan.sdk.ui;

import android.view.View;

/**
 * Clears the search field.
 */
class DeleteClickListener implements View.OnClickListener {
    private final SearchMedicineActivity activity;

    DeleteClickListener(SearchMedicineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchEdit.setText("");
    }
}
