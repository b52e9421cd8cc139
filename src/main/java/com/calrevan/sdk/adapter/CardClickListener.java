/*
 * Stores the clicked card's address on the adapter, then opens it. An empty or null tag is still
 * stored but opens nothing.
 */
package com.calrevan.sdk.adapter;

import android.view.View;

/**
 * A card (tag: its address) opens its details page.
 */
class CardClickListener implements View.OnClickListener {
    private final MsgListAdapter adapter;

    CardClickListener(MsgListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.cardUrl = (String) v.getTag();
        MsgListClicks.openPage(adapter, adapter.cardUrl, "");
    }
}
