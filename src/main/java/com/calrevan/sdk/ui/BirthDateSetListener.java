/*
 * Stores the date picked in the dialog on the SickInfoOpreation form in two formats, and saves its
 * parts through the form's manager.
 */
package com.calrevan.sdk.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * The chosen birth date becomes the form's birthday (yyyyMMdd), is shown (yyyy-MM-dd) and is
 * remembered for the next form.
 */
class BirthDateSetListener implements DatePickerDialog.OnDateSetListener {
    private final SickInfoOpreation activity;

    BirthDateSetListener(SickInfoOpreation activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // DatePicker months count from 0, so one is added, and both parts are zero-padded: month 0
        // and day 5 become 01 and 05.
        String month = String.format("%02d", monthOfYear + 1);
        String day = String.format("%02d", dayOfMonth);
        activity.birthday = year + month + day;
        activity.dateText.setText(year + "-" + month + "-" + day);
        // The saved parts are not padded, and the month is one-based here too.
        activity.manager.saveSelectDate(String.valueOf(year), String.valueOf(monthOfYear + 1), String.valueOf(dayOfMonth));
    }
}
