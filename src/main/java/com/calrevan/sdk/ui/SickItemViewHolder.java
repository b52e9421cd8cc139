/*
 * Groups the views of one patient row: its check box, name text, edit and delete buttons, and the
 * row's layout. The fields are assigned from outside, since the constructor sets none.
 */
package com.calrevan.sdk.ui;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of one patient row of the patient list.
 */
class SickItemViewHolder {
    CheckBox selectedBox;
    TextView sickNameText;
    Button editButton;
    Button deleteButton;
    RelativeLayout selectedItem;

    SickItemViewHolder(SickList.SickListAdapter adapter) {
    }
}
