/*
 * Shows a guide record page for the id passed as "guide_record_id", building its address from the
 * configured host and keeping every followed link inside the same WebView. Loading happens in
 * initViews right after the layout is set, so the WebView exists when it is looked up.
 */
package com.prinodor.mmbang.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.maa.android.agent.instrumentation.Instrumented;
import com.albetor.sdk.instrumentation.WebviewInstrumentation;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.o2o_old.BaseO2OActivity;
import com.prinodor.mmbang.utils.JSToolBoxHelps;

import unnamed.ApiUrls;
import unnamed.RequestInfo;
import unnamed.ParamsEngine;
import unnamed.HostConfig;

@Instrumented
public class WebViewGuideActivity extends BaseO2OActivity {

    private WebView webView;
    private String guideUrl;

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_webview_guide);
        loadGuide();
    }

    @Override
    public void styleTitleBar() {
        super.styleTitleBar();
        showTitle("游记详情");
    }

    private void loadGuide() {
        int guide_record_id = getIntent().getIntExtra("guide_record_id", -1);
        // With the default -1, nothing is built or loaded and webView stays null. For example, id
        // 42 gives host + guide path + "?_id=42", which goes through RequestInfo.buildUrl with a
        // ParamsEngine to form the loaded address.
        if (guide_record_id != -1) {
            String mHostUrl = new HostConfig(this).hostUrl;
            guideUrl = mHostUrl + ApiUrls.guideRecordUrl + "?_id=" + guide_record_id;
            ParamsEngine paramsEngine = new ParamsEngine(this);
            RequestInfo requestInfo = new RequestInfo(guideUrl, null);
            webView = (WebView) findViewById(R.id.webView);
            webView.setWebViewClient(new GuideWebViewClient());
            new JSToolBoxHelps(this, webView);
            // The WebView is made unable to take focus, by keys or by touch.
            webView.setFocusable(false);
            webView.setFocusableInTouchMode(false);
            WebviewInstrumentation.loadUrl(webView, requestInfo.buildUrl(paramsEngine));

        }
    }

    @Instrumented
    class GuideWebViewClient extends WebViewClient {
        private GuideWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every clicked link is loaded in this WebView and true is returned, so no outside
            // browser is opened.
            WebviewInstrumentation.loadUrl(view, url);
            return true;
        }
    }
}
