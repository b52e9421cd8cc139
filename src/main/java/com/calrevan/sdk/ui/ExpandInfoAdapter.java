/*
 * Adapter over a list of OrderExpandInfo options drawn as the platform's single-choice rows. A
 * click on a row rewrites every option's checked flag and redraws the list, and checkedValue reads
 * back the enum value of the checked option. The adapter and its caller share the same list, so
 * checkedValue sees the changes that clicks make.
 */
package com.calrevan.sdk.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.calrevan.sdk.coreflow.order.OrderExpandInfo;

import java.util.List;

/**
 * A single choice among the options of the pre-diagnosis form: tapping a row checks it and
 * unchecks the others.
 */
class ExpandInfoAdapter extends BaseAdapter {
    private final Context context;
    private final List<OrderExpandInfo> infos;

    ExpandInfoAdapter(Context context, List<OrderExpandInfo> infos) {
        this.context = context;
        this.infos = infos;
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled CheckedTextView is reused; otherwise a new row is inflated from the
        // platform's simple_list_item_single_choice layout.
        CheckedTextView row = convertView instanceof CheckedTextView ? (CheckedTextView) convertView
                : (CheckedTextView) View.inflate(context, android.R.layout.simple_list_item_single_choice, null);
        OrderExpandInfo info = infos.get(position);
        row.setText(info.getDisplayName());
        row.setChecked(info.getCheckStatus());
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every option is set, not only the tapped one, so at most one stays checked: with
                // three options, a tap on position 1 makes the flags false, true, false.
                for (int i = 0; i < infos.size(); i++) {
                    infos.get(i).setChecked(i == position);
                }
                // The check marks come from the options in getView, so the list must be redrawn to
                // show the new state.
                notifyDataSetChanged();
            }
        });
        return row;
    }

    /** The value of the checked option, or null when none is checked. */
    static String checkedValue(List<OrderExpandInfo> infos) {
        for (OrderExpandInfo info : infos) {
            if (info.getCheckStatus()) {
                return info.getEnumValue();
            }
        }
        return null;
    }
}
