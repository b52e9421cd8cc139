/*
 * Reads the row's position from the clicked view's tag, checks only that entry of sickManager's
 * list, and redraws the rows.
 */
package com.calrevan.sdk.ui;

import android.view.View;

import com.calrevan.sdk.coreflow.customer.SickInfoEntity;

import java.util.List;

/**
 * Tapping a patient row (tag: position) makes it the only checked patient.
 */
class ItemSelectClickListener implements View.OnClickListener {
    private final SickList.SickListAdapter adapter;

    ItemSelectClickListener(SickList.SickListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The tag must be an Integer position; a null or different tag throws here.
        int position = (Integer) v.getTag();
        List<SickInfoEntity> list = adapter.sickList.sickManager.getList();
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setChecked(i == position);
        }
        adapter.notifyDataSetChanged();
    }
}
