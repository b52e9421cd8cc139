/*
 * Finishing the activity returns to the previous screen; the page's own back history is not used.
 */
package com.calrevan.sdk.ui;

import android.view.View;

/**
 * The title bar's back button closes the page screen.
 */
class WebBackClickListener implements View.OnClickListener {
    private final WebViewActivity activity;

    WebBackClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
