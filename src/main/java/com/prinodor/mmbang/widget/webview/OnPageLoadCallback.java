package com.prinodor.mmbang.widget.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Receives page start, finish and error events from MMBWebViewClient; setting one replaces its
 * default error view.
 */
public interface OnPageLoadCallback {

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

}
