/*
 * Shows the two labels of objects, meaning all and my doctor, as a plain list in a dialog that
 * closes on a tap outside it. The caller's click listener gets the row position, which indexes
 * objects.
 */
package com.calrevan.sdk.views;

import android.app.Dialog;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lets the history screen choose whose orders it shows: all (row 0) or those with my doctor
 * (row 1).
 */
public class ObjectSelectDialog extends Dialog {
    public static final String[] objects = {"全部", "我的医生"};

    private final ListView listView;

    public ObjectSelectDialog(Context context, int theme) {
        super(context, theme);
        listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, objects));
        setContentView(listView);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Tapping a row does not close the dialog; the listener must dismiss it.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }
}
