/*
 * Any tap in the chat list, whatever its position or id, only hides the expansion module; the item
 * itself is not opened.
 */
package com.calrevan.sdk.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap into the message list closes the expansion module.
 */
class TalkListItemClickListener implements AdapterView.OnItemClickListener {
    private final TalkActivity activity;

    TalkListItemClickListener(TalkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.hideExpansionModule();
    }
}
