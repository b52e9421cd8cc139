/*
 * Runs the search for the IME search action or an Enter key event. A pending typing timer is
 * cancelled so the search does not run twice, the field's text becomes the keyword, and
 * MedicineLists.load runs. Returning true consumes the event; other actions return false.
 */
package com.calrevan.sdk.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's search key searches at once.
 */
class SearchActionListener implements TextView.OnEditorActionListener {
    private final SearchMedicineActivity activity;

    SearchActionListener(SearchMedicineActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            if (activity.countDownTimer != null) {
                activity.countDownTimer.cancel();
            }
            activity.keyword = v.getText().toString();
            MedicineLists.load(activity);
            return true;
        }
        return false;
    }
}
