/*
 * Click handler that passes the card's tag to MsgListClicks.openPage with a fixed title. The tag
 * must be a String.
 */
package com.calrevan.sdk.adapter;

import android.view.View;

/**
 * An advice card (tag: its address) opens the doctor's advice page.
 */
class SuggestClickListener implements View.OnClickListener {
    private final MsgListAdapter adapter;

    SuggestClickListener(MsgListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        MsgListClicks.openPage(adapter, (String) v.getTag(), "医生建议");
    }
}
