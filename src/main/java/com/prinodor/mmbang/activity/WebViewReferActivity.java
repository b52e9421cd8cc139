/*
 * Shows the service-terms page, channel plus /app_about_us.html, in a WebView with JavaScript
 * enabled.
 */
package com.prinodor.mmbang.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;

import unnamed.AppUtil;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewReferActivity extends BaseActivity {

	private WebView webView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview_refer);
		app = getApp();
		initWebView();
	}
	
	private void initWebView(){
		showTitle("服务条款");
		setLeftButtonResource(R.drawable.btn_navi_back);
		getIntent();
		webView = (WebView)findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		
		// Appends " mmbang/<version>" to the default user agent, so the page receives the app
		// version with each request.
		webView.getSettings().setUserAgentString( webView.getSettings().getUserAgentString() + " mmbang/"+AppUtil.getVersionName(this));
		
		String loadUrl = channel +"/app_about_us.html";
		webView.loadUrl(loadUrl);
	}
	
	
	
}
