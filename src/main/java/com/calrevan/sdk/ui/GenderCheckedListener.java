/*
 * Stores the checked gender on the form as a string: the male button gives 1, and any other
 * checked id gives 2.
 */
package com.calrevan.sdk.ui;

import android.widget.RadioGroup;

import com.calrevan.sdk.R;

/**
 * The gender buttons of the patient form: 1 male, 2 female.
 */
class GenderCheckedListener implements RadioGroup.OnCheckedChangeListener {
    private final SickInfoOpreation activity;

    GenderCheckedListener(SickInfoOpreation activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A checkedId of -1, when the group is cleared, also counts as 2.
        activity.gender = checkedId == R.id.male ? "1" : "2";
    }
}
