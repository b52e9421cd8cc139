/*
 * Adapter over SearchMedicineActivity.medicines that builds each row with TwoLineRows, from the
 * medicine's name and a detail line.
 */
package com.calrevan.sdk.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calrevan.sdk.coreflow.medicine.Medicine;

/**
 * The medicines of the search screen: name over generic name and maker.
 */
class MedicineAdapter extends BaseAdapter {
    private final SearchMedicineActivity activity;

    MedicineAdapter(SearchMedicineActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.medicines.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.medicines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Medicine medicine = activity.medicines.get(position);
        // The detail line joins the generic name and the company with two spaces and leaves out
        // nulls: with both it reads "G  C", with only the company "C", and with neither it is
        // empty.
        StringBuilder detail = new StringBuilder();
        if (medicine.getGenericName() != null) {
            detail.append(medicine.getGenericName());
        }
        if (medicine.getCompany() != null) {
            // The separator is added only when a generic name was written first.
            detail.append(detail.length() > 0 ? "  " : "").append(medicine.getCompany());
        }
        return TwoLineRows.row(activity, convertView, medicine.getName(), detail);
    }
}
