/*
 * A confirm handler that marks SickList's operation as edit and opens SickInfoOpreation with the
 * patient, as the edit button does; cancel does nothing and leaves the list as it is.
 */
package com.calrevan.sdk.ui;

import android.content.Intent;

import com.calrevan.sdk.coreflow.customer.SickInfoEntity;
import com.calrevan.sdk.coreflow.dialog.CommonDialogBuilder;

/**
 * A patient without a birthday: confirming opens the patient's form to complete it.
 */
class IncompleteInfoDialogListener implements CommonDialogBuilder.ConfirmListener {
    private final SickList activity;
    private final SickInfoEntity entity;

    IncompleteInfoDialogListener(SickList activity, SickInfoEntity entity) {
        this.activity = activity;
        this.entity = entity;
    }

    @Override
    public void confirm() {
        // The operation is set before the form starts, as in EditSickClickListener.
        activity.operation = "edit";
        activity.startActivity(new Intent(activity, SickInfoOpreation.class)
                .putExtra("operation", "edit").putExtra("sick", entity));
    }

    @Override
    public void cancel() {
    }
}
