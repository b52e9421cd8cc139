/*
 * Shows a full-screen WebView and runs a WebViewDiagnoser on it for the activity's lifetime,
 * releasing the diagnoser when the activity is destroyed.
 */
package com.albetor.sdk.proxy;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.albetor.sdk.util.Logger;
import com.albetor.sdk.diag.core.WebViewDiagnoser;

public class MaaDiagnoseActivity extends Activity {
    private static final String TAG = "MaaDiagnoseActivity";

    private WebView             webView;
    private WebViewDiagnoser    diagnoser;

    private void setupWebView() {
        // The WebView uses the application context, not the activity, and gets the fixed id 100.
        webView = new WebView(getApplicationContext());
        webView.setId(100);
        webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(webView);
        webView.requestFocusFromTouch();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWebView();
        // setupWebView must run first, because the diagnoser is built around the webView it
        // creates.
        diagnoser = new WebViewDiagnoser(this, webView);
        diagnoser.start();
    }

    @Override
    public void onDestroy() {
        // The diagnoser is null if onCreate failed before creating it, so release is skipped then.
        if (diagnoser != null) {
            Logger.info(TAG, "MaaDiagnoseActivity onDestroy");
            diagnoser.release();
        }
        super.onDestroy();
    }
}
