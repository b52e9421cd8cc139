/*
 * Builds a WebView on the application context while handing the Activity passed in to an
 * ActivityWebViewClient, so every constructor needs an Activity as its context or the cast fails.
 */
package com.calrevan.sdk.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.calrevan.sdk.ui.manager.BaseDataManager;

/**
 * 自定义WebView布局
 */
public class EkuWebView extends WebView {

    /**
     * Each instance creates its own BaseDataManager.
     */
    private BaseDataManager manager = new BaseDataManager();

    public EkuWebView(Context context) {
        super(context.getApplicationContext());

        setWebViewClient(new ActivityWebViewClient(this, (Activity) context));
    }

    public EkuWebView(Context context, AttributeSet attrs) {
        super(context.getApplicationContext(), attrs);

        setWebViewClient(new ActivityWebViewClient(this, (Activity) context));
    }

    public EkuWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context.getApplicationContext(), attrs, defStyle);

        setWebViewClient(new ActivityWebViewClient(this, (Activity) context));
    }

}
