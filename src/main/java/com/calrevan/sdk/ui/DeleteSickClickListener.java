/*
 * Deletes one row of the patient list: a cancel/confirm dialog names the patient, confirming asks
 * sickManager to delete the id, and a zero code removes the entity from the manager's list and
 * refreshes the adapter.
 */
package com.calrevan.sdk.ui;

import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.calrevan.sdk.coreflow.customer.SickInfoEntity;
import com.calrevan.sdk.coreflow.dialog.CommonDialogBuilder;
import com.calrevan.sdk.ui.listener.BaseDataListener;

/**
 * A patient's delete button asks first, then deletes the patient on the server and from the list.
 */
class DeleteSickClickListener implements View.OnClickListener {
    private final SickList.SickListAdapter adapter;
    private final SickInfoEntity entity;

    DeleteSickClickListener(SickList.SickListAdapter adapter, SickInfoEntity entity) {
        this.adapter = adapter;
        this.entity = entity;
    }

    @Override
    public void onClick(View v) {
        // The activity is read from the adapter at click time, and kept final so the anonymous
        // callbacks can use it.
        final SickList sickList = adapter.sickList;
        new CommonDialogBuilder().showCancelConfirmDialog(sickList, "确定删除" + entity.getName() + "?", new CommonDialogBuilder.ConfirmListener() {
            @Override
            public void confirm() {
                sickList.sickManager.deleteSick(entity.getId(), new BaseDataListener() {
                    @Override
                    public void success(JSONObject result) {
                        if (result.getIntValue("code") == 0) {
                            // The list changes only after the server agrees, so a failed delete
                            // leaves the row in place; remove works on the entity object, so its
                            // equals decides the match.
                            sickList.sickManager.getList().remove(entity);
                            adapter.notifyDataSetChanged();
                        } else if (result.getString("_msg") != null) {
                            Toast.makeText(sickList, result.getString("_msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void cancel() {
            }
        });
    }
}
