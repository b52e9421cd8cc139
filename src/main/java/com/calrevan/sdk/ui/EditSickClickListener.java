/*
 * Opens SickInfoOpreation for the row's patient with the operation edit, after recording the same
 * operation on SickList.
 */
package com.calrevan.sdk.ui;

import android.content.Intent;
import android.view.View;

import com.calrevan.sdk.coreflow.customer.SickInfoEntity;

/**
 * A patient's edit button opens the patient form with that patient.
 */
class EditSickClickListener implements View.OnClickListener {
    private final SickList.SickListAdapter adapter;
    private final SickInfoEntity entity;

    EditSickClickListener(SickList.SickListAdapter adapter, SickInfoEntity entity) {
        this.adapter = adapter;
        this.entity = entity;
    }

    @Override
    public void onClick(View v) {
        SickList sickList = adapter.sickList;
        // The list keeps its own copy of the operation, set before the form starts.
        sickList.operation = "edit";
        sickList.startActivity(new Intent(sickList, SickInfoOpreation.class)
                .putExtra("operation", "edit").putExtra("sick", entity));
    }
}
