/*
 * Opens SickInfoOpreation in add mode from the patient list. The mode is set twice: on the list's
 * own operation field, and as the "operation" extra of the intent.
 */
package com.calrevan.sdk.ui;

import android.content.Intent;
import android.view.View;

/**
 * "Add a patient" opens the empty patient form.
 */
class AddNewSickClickListener implements View.OnClickListener {
    private final SickList.SickListAdapter adapter;

    AddNewSickClickListener(SickList.SickListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        SickList sickList = adapter.sickList;
        sickList.operation = "add";
        sickList.startActivity(new Intent(sickList, SickInfoOpreation.class).putExtra("operation", "add"));
    }
}
