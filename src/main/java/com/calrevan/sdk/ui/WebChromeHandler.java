/*
 * Handles WebView chrome events for WebViewActivity. A title is copied to commonText only while
 * that text is empty. A file field launches an ACTION_GET_CONTENT chooser, and its callback is
 * parked in the activity's mUploadMessage until the result comes back.
 */
package com.calrevan.sdk.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The page's title fills an empty title bar, and a file field of the page opens the system's
 * file picker (answered in WebViewActivity.onActivityResult).
 */
class WebChromeHandler extends WebChromeClient {
    /**
     * Request code that lets onActivityResult recognise the picker's answer.
     */
    static final int FILECHOOSER_RESULTCODE = 1;
    private final WebViewActivity activity;

    WebChromeHandler(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // Checked on every title event, so once the bar has text, later page titles do not replace
        // it.
        if (activity.commonText != null && TextUtils.isEmpty(activity.commonText.getText()) && title != null) {
            activity.commonText.setText(title);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        String[] types = fileChooserParams != null ? fileChooserParams.getAcceptTypes() : null;
        String acceptType = types != null && types.length > 0 ? types[0] : null;
        // Adapts the single-Uri callback to the Uri[] form WebView expects, passing null when the
        // picker returned nothing.
        openFileChooser(new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri value) {
                filePathCallback.onReceiveValue(value == null ? null : new Uri[]{value});
            }
        }, acceptType, null);
        // Returning true tells WebView the chooser is handled, so filePathCallback has to be
        // answered later.
        return true;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        activity.mUploadMessage = uploadMsg;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
        activity.startActivityForResult(Intent.createChooser(intent, null), FILECHOOSER_RESULTCODE);
    }
}
