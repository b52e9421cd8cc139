/*
 * Loads http and https links in the same WebView and hands every other scheme to the system with
 * ACTION_VIEW. It always returns true, so WebView never navigates by itself.
 */
package com.calrevan.sdk.ui;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps web links in the page screen; other links (tel:, mailto: ...) go to the system.
 */
class WebClientImpl extends WebViewClient {
    private final WebViewActivity activity;

    WebClientImpl(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            view.loadUrl(url);
            return true;
        }
        // A link no app can open throws, for example ActivityNotFoundException; the link is then
        // dropped.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception ignored) {
        }
        return true;
    }
}
