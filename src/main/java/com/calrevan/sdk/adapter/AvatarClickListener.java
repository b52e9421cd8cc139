/*
 * One handler serves two kinds of view, told apart by tag: a non-empty string tag opens that page
 * with no title, and any other tag opens the doctor's page titled with the doctor's name.
 */
package com.calrevan.sdk.adapter;

import android.view.View;

/**
 * The doctor's avatar opens the doctor's page; a card's video button (tag: its address) opens
 * that address.
 */
class AvatarClickListener implements View.OnClickListener {
    private final MsgListAdapter adapter;

    AvatarClickListener(MsgListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof String && ((String) tag).length() > 0) {
            MsgListClicks.openPage(adapter, (String) tag, "");
        } else {
            MsgListClicks.openPage(adapter, MsgListClicks.doctorPage(adapter), adapter.diagnoseInfo.getDoctorName());
        }
    }
}
