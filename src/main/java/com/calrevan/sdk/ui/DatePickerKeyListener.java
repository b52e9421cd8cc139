/*
 * Consumes the back key on the date dialog and dismisses the dialog, unless the form activity is
 * already finishing.
 */
package com.calrevan.sdk.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * The back key closes the date picker without choosing a date.
 */
class DatePickerKeyListener implements DialogInterface.OnKeyListener {
    private final SickInfoOpreation activity;

    DatePickerKeyListener(SickInfoOpreation activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the release of the back key counts; other keys and actions return false and keep
        // their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !activity.isFinishing()) {
            dialog.dismiss();
            return true;
        }
        return false;
    }
}
