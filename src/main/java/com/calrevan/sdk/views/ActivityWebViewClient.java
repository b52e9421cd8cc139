/*
 * Routes link taps of a web page by scheme. http and https links load back into the held
 * EkuWebView, and anything else becomes an ACTION_VIEW intent for another app.
 */
package com.calrevan.sdk.views;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps web links inside the EkuWebView and hands other links (tel:, mailto: ...) to the activity
 * that holds it.
 */
class ActivityWebViewClient extends WebViewClient {
    private final EkuWebView webView;
    private final Activity activity;

    ActivityWebViewClient(EkuWebView webView, Activity activity) {
        this.webView = webView;
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            webView.loadUrl(url);
            return true;
        }
        try {
            // When no app handles the scheme, the exception is swallowed and the tap does nothing.
            // Returning true still stops the WebView from loading the link itself.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception ignored) {
        }
        return true;
    }
}
