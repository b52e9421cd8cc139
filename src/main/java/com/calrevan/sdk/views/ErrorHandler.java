/*
 * Handles messages on the main looper, so any thread can post one to toggle the banner. Every what
 * other than 1 hides the banner, and a banner that is not set is skipped.
 */
package com.calrevan.sdk.views;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * Shows (what 1) or hides (what 0) the error banner of a NetworkErrorTopView.
 */
class ErrorHandler extends Handler {
    private final NetworkErrorTopView view;

    ErrorHandler(NetworkErrorTopView view) {
        super(Looper.getMainLooper());
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        if (view.errorTopLayout != null) {
            view.errorTopLayout.setVisibility(msg.what == 1 ? View.VISIBLE : View.GONE);
        }
    }
}
