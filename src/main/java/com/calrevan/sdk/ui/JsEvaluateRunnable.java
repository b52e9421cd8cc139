/*
 * A Runnable that sends SendAction.SDK_DIAGNOSE_EVALUATE_FINISH as a local broadcast carrying the
 * given result, then finishes the WebViewActivity.
 */
package com.calrevan.sdk.ui;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.calrevan.sdk.coreflow.SendAction;

/**
 * The page's evaluation was sent: tells the chat screen ("sdk_webview_eku_diagnose_evaluate_finish",
 * the page's text as "result") and closes the page.
 */
class JsEvaluateRunnable implements Runnable {
    private final WebViewActivity activity;
    private final String result;

    JsEvaluateRunnable(WebViewActivity activity, String result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void run() {
        Intent intent = new Intent(SendAction.SDK_DIAGNOSE_EVALUATE_FINISH);
        intent.putExtra("result", result);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        // The broadcast is sent before finish, so receivers in the app's process get it while the
        // page is closing.
        activity.finish();
    }
}
