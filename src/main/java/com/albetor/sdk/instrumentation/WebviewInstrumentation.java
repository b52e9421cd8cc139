/*
 * Hook through which web views load URLs. It passes the URL straight to loadUrl.
 */
package com.albetor.sdk.instrumentation;

import android.webkit.WebView;

/**
 * The hook that the app's web views load pages through, so the SDK sees every page load; with no
 * agent running, the page is loaded as asked.
 */
public class WebviewInstrumentation {
    public static void loadUrl(WebView webView, String url) {
        webView.loadUrl(url);
    }
}
