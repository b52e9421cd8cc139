/*
 * Adapter over the activity's parallel titles and contents lists; each position is drawn as a
 * TwoLineRows row from the title and content at that index.
 */
package com.calrevan.sdk.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The sections of a medicine's leaflet: each title of the screen over its text.
 */
class IntroductionAdapter extends BaseAdapter {
    private final MedicineIntroductionActivity activity;

    IntroductionAdapter(MedicineIntroductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // The count follows titles alone, and a null titles list gives zero; contents must be at
        // least as long as titles for getItem and getView to find an entry.
        return activity.titles == null ? 0 : activity.titles.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.contents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return TwoLineRows.row(activity, convertView, activity.titles.get(position), activity.contents.get(position));
    }
}
