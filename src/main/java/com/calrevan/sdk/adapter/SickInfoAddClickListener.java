/*
 * Click handler that starts the SickList screen from the adapter's activity and passes the current
 * order's id as the "orderID" extra, so the chosen patient is tied to that order.
 */
package com.calrevan.sdk.adapter;

import android.content.Intent;
import android.view.View;

import com.calrevan.sdk.ui.SickList;

/**
 * "补充信息" opens the patient list to give the order its patient.
 */
class SickInfoAddClickListener implements View.OnClickListener {
    private final MsgListAdapter adapter;

    SickInfoAddClickListener(MsgListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.activity, SickList.class);
        // adapter.diagnoseInfo is read at click time, so the id is that of the order the adapter
        // holds at that moment.
        intent.putExtra("orderID", adapter.diagnoseInfo.getId());
        adapter.activity.startActivity(intent);
    }
}
