/*
 * Shows one web page whose address comes from the "url" extra, with back, forward and refresh
 * controls driven by the WebView's own history. The page title replaces the initial "name" title
 * once it arrives, and a progress bar tracks loading. The right navigation button opens a list
 * dialog that either opens the starting address in an outside viewer or copies it to the
 * clipboard. setupViews must run after setContentView, since it looks up every control in that
 * layout.
 */
package com.prinodor.mmbang.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.maa.android.agent.instrumentation.Instrumented;
import com.albetor.sdk.instrumentation.WebviewInstrumentation;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.antenatal.AntenatalBaseActivity;
import com.prinodor.mmbang.utils.JSToolBoxHelps;

import unnamed.DialogUtil;

@Instrumented
public class WebViewBlueHeadActivity extends AntenatalBaseActivity {


    private WebView webView;
    /**
     * Set once from the intent and not changed by in-page navigation, so the dialog actions always
     * use the starting address.
     */
    private String url;
    private ImageButton preButton;
    private ImageButton nextButton;
    private ImageButton refreshButton;
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_blue_link);
        // Set before setupViews so the inherited app field is filled before any view code runs.
        app = getApp();
        setupViews();
    }

    private void setupViews() {
        String name = getIntent().getStringExtra("name");
        showTitle(name);
        // The navigation and bottom bars in this layout are hidden, although showTitle still sets
        // the title text.
        findViewById(R.id.naviBar).setVisibility(View.GONE);
        findViewById(R.id.bottomBar).setVisibility(View.GONE);
        preButton = (ImageButton) findViewById(R.id.btn_pre);
        nextButton = (ImageButton) findViewById(R.id.btn_next);
        refreshButton = (ImageButton) findViewById(R.id.btn_refersh);

        // Both stay disabled until the first onPageFinished reads canGoBack and canGoForward.
        preButton.setEnabled(false);
        nextButton.setEnabled(false);

        progressBar = (ProgressBar) findViewById(R.id.webview_progressBar);
        webView = (WebView) findViewById(R.id.webView);
        new JSToolBoxHelps(this, webView);
        url = getIntent().getStringExtra("url");
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // While a page loads, the refresh button shows a stop icon; onRefershClick reloads
                // in both states.
                refreshButton.setImageResource(R.drawable.btn_stop);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                refreshButton.setImageResource(R.drawable.btn_refersh);
                // Recomputed after every finished page so the buttons follow the current history.
                if (webView.canGoBack()) {
                    preButton.setEnabled(true);
                } else {
                    preButton.setEnabled(false);
                }

                if (webView.canGoForward()) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is shown only at exactly 10 percent and hidden again at 100.
                if (newProgress == 10) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);

                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Each received page title replaces the title set from the "name" extra.
                showTitle(title);
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }

        });

        WebviewInstrumentation.loadUrl(webView, url);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Hides the base loading view each time the screen returns to the foreground.
        hideLoadingView();
    }

    @Override
    public void onRightNaviBtnClick(View v) {
        super.onRightNaviBtnClick(v);
        DialogUtil.showListDialog(this, getResources().getStringArray(R.array.link_items), "", new View.OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View v) {
                // The list dialog is read from the row's tag_first tag and the picked row's index
                // from its plain tag. The dialog is dismissed before the action runs.
                Dialog dlg = (Dialog) v.getTag(R.id.tag_first);
                dlg.dismiss();
                int idx = (Integer) v.getTag();
                switch (idx) {
                    // Row 0 opens the address in whichever app handles ACTION_VIEW for it; row 1
                    // copies it and confirms with a toast.
                    case 0:
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        break;
                    case 1:
                        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        cm.setText(url);
                        showToast("链接已经复制到粘帖板～");
                        break;
                }
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
    }

    /**
     * These three take a View so they can serve as click handlers for the layout's buttons; each
     * one drives the WebView directly.
     */
    public void onRefershClick(View v) {
        webView.reload();
    }

    public void onPreClick(View v) {
        webView.goBack();
    }

    public void onNextClick(View v) {
        webView.goForward();
    }
}
