/*
 * Takes the patient that sickManager reports as selected and passes it to selectSick. With none
 * selected, a toast asks for one and nothing else happens.
 */
package com.calrevan.sdk.ui;

import android.view.View;
import android.widget.Toast;

import com.calrevan.sdk.coreflow.customer.SickInfoEntity;

/**
 * "确定" takes the checked patient for the order.
 */
class SickListSaveClickListener implements View.OnClickListener {
    private final SickList activity;

    SickListSaveClickListener(SickList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SickInfoEntity selected = activity.sickManager.getSelectedSick();
        if (selected == null) {
            Toast.makeText(activity, "请选择预诊对象", Toast.LENGTH_SHORT).show();
            return;
        }
        activity.selectSick(selected);
    }
}
