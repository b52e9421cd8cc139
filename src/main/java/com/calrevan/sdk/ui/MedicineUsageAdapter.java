/*
 * Adapts a list of OrderMedicine to two-line rows built by TwoLineRows: the name on top and, below
 * it, usage and advice joined into one text. The adapter keeps the list reference it was given,
 * and an item's id is its position.
 */
package com.calrevan.sdk.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calrevan.sdk.coreflow.message.OrderMedicine;

import java.util.ArrayList;

/**
 * The medicines of a prescription: name over usage and the doctor's advice.
 */
class MedicineUsageAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<OrderMedicine> medicines;

    MedicineUsageAdapter(Context context, ArrayList<OrderMedicine> medicines) {
        this.context = context;
        this.medicines = medicines;
    }

    @Override
    public int getCount() {
        return medicines.size();
    }

    @Override
    public Object getItem(int position) {
        return medicines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderMedicine medicine = medicines.get(position);
        StringBuilder usage = new StringBuilder();
        if (!TextUtils.isEmpty(medicine.getUsage())) {
            usage.append(medicine.getUsage());
        }
        if (!TextUtils.isEmpty(medicine.getAdvice())) {
            // A newline goes in only when usage came first. Usage "2 tablets" and advice "after
            // meals" give two lines; advice alone gives one line with no leading break.
            usage.append(usage.length() > 0 ? "\n" : "").append(medicine.getAdvice());
        }
        return TwoLineRows.row(context, convertView, medicine.getName(), usage);
    }
}
