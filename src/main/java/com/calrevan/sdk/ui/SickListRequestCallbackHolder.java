/*
 * Redraws the patient rows when the list arrives. The reply itself is not read; the adapter shows
 * the data it already reaches.
 */
package com.calrevan.sdk.ui;

import com.alibaba.fastjson.JSONObject;
import com.calrevan.sdk.ui.listener.BaseDataListener;

/**
 * The patient list came from the server (SickInfoManager keeps it): the rows are redrawn.
 */
class SickListRequestCallbackHolder extends BaseDataListener {
    private final SickList activity;

    SickListRequestCallbackHolder(SickList activity) {
        this.activity = activity;
    }

    @Override
    public void success(JSONObject result) {
        activity.adapter.notifyDataSetChanged();
    }
}
