/*
 * Debounces typing. Every change stores the text as the keyword and shows the delete button only
 * for non-empty text. It also cancels the previous timer and starts a new 500 ms one whose end
 * calls MedicineLists.load.
 */
package com.calrevan.sdk.ui;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Typing searches half a second after the last key; an empty field shows the medicines used
 * before.
 */
class SearchTextWatcher implements TextWatcher {
    private final SearchMedicineActivity activity;

    SearchTextWatcher(SearchMedicineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.keyword = s.toString();
        activity.deleteButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        if (activity.countDownTimer != null) {
            activity.countDownTimer.cancel();
        }
        // Keys pressed 200 ms apart cancel each other's timers, so typing "ab" gives one load 500
        // ms after the b. A cleared field loads the used list, since load treats a blank keyword
        // as none.
        activity.countDownTimer = new CountDownTimer(500, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                MedicineLists.load(activity);
            }
        };
        activity.countDownTimer.start();
    }
}
