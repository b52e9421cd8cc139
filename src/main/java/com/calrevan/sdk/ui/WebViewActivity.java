/*
 * Shows a server page named by the "url" and "title" extras. constructUrl puts SERVER_HOST in
 * front of the path and appends device, version, key and user parameters. The WebView is set up
 * with cookies, zoom and JavaScript, and this activity is exposed to the page as "jsCall".
 * JsCallEvaluate moves page calls onto the UI thread. File-chooser results go back through
 * mUploadMessage. The back key finishes the activity, and pause and resume are passed to the
 * WebView by reflection.
 */
package com.calrevan.sdk.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrevan.sdk.R;
import com.calrevan.sdk.commons.AppInfo;
import com.calrevan.sdk.commons.Constants;
import com.maa.android.agent.instrumentation.Instrumented;
import com.albetor.sdk.instrumentation.WebviewInstrumentation;

import java.lang.reflect.InvocationTargetException;

/**
 * 为其他活动提供显示网页的视图活动,get方式访问的链接。
 */
@Instrumented
public class WebViewActivity extends EkuActivity implements Handler.Callback {

	TextView commonText;

	private WebViewClient mWebViewClient;
	private WebView webView;
	private TextView leftText;
	private RelativeLayout leftLayout;
	private final static int FILECHOOSER_RESULTCODE = 1;
	/**
	 * Holds the pending file-chooser callback. onActivityResult gives it exactly one value and
	 * then clears it, so a second result for the same code is ignored.
	 */
	ValueCallback<Uri> mUploadMessage;
	private String url;
	CookieManager cookieManager;
	/**
	 * 标题
	 */
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);
		setActionBarLayout(R.layout.common_title);
		// The order matters: url and title must be read before constructUrl and initView use them,
		// and mWebViewClient must exist before initWebView installs it.
		this.getIntentData();
		url = this.constructUrl(url);
		this.initView();
		mWebViewClient = new WebClientImpl(this);
		this.initWebView(url);
	}

	private void initWebView(String url) {
		// Cookie acceptance is turned on and synced before the page loads, so the first request
		// carries the stored cookies.
		cookieManager = CookieManager.getInstance(); // 同步cookie到webView上
		cookieManager.setAcceptCookie(true);
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().sync();
		webView = (WebView) this.findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		settings.setSupportZoom(true);          //支持缩放  
		settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);  
        settings.setBuiltInZoomControls(true);  
		webView.setWebViewClient(mWebViewClient);
		webView.setWebChromeClient(new WebChromeHandler(this));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setSaveEnabled(true);
		// The condition only holds on API 12 and above.
		if (android.os.Build.VERSION.SDK_INT > 11) {
			webView.setSaveFromParentEnabled(true);
		}
		// Page scripts reach this activity as window.jsCall. On API 17 and above only
		// @JavascriptInterface methods such as JsCallEvaluate can be called.
		webView.addJavascriptInterface(this, "jsCall");
		WebviewInstrumentation.loadUrl(webView, url);

	}

	private void initView() {
		leftText = (TextView) this.findViewById(R.id.left_text);
		leftText.setText("返回");
		commonText = (TextView) this.findViewById(R.id.common_title_name);
		commonText.setText(title);
		leftLayout = (RelativeLayout) this.findViewById(R.id.left_layout);
		leftLayout.setOnClickListener(new WebBackClickListener(this));

	}

	/**
	 * 获取页面参数
	 */
	private void getIntentData() {
		Intent intent = this.getIntent();
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null == mUploadMessage)
				return;
			// A null Uri is sent when the chooser was cancelled or returned no data, so the page's
			// file request still completes.
			Uri result = data == null || resultCode != RESULT_OK ? null : data
					.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}
	}

	/**
	 * 设置url，
	 */
	private String constructUrl(String url) {
		// Requires a non-null url. The scan only decides the separator: "a/b?x=1" gets "&udid=…",
		// while "a/b" gets "?udid=…".
		boolean containsQuesstion = false;
		char[] urlCharArr = url.toCharArray();
		for (char charrcter : urlCharArr) {
			if (charrcter == '?') {
				containsQuesstion = true;
			}
		}
		if (containsQuesstion) {
			// SERVER_HOST is always put in front, so the "url" extra must be a path relative to
			// the host, not a full address.
			url = Constants.SERVER_HOST + url + "&udid="
					+ Constants.DEVICE_UDID + "&v="
					+ AppInfo.getInstance().getVersionCode() + "&t=50"
					+ "&k=" + AppInfo.getInstance().getKey() + "&_c=102"
					+ "&sdk=" + android.os.Build.VERSION.SDK_INT
					+ "&uid="+AppInfo.getInstance().getUid()
			;

		} else {
			url = Constants.SERVER_HOST + url
					+ "?udid="
					+ Constants.DEVICE_UDID
					+ "&v="
					+ AppInfo.getInstance().getVersionCode() + "&t=50"
					+ "&k=" + AppInfo.getInstance().getKey() + "&_c=102"
					+ "&sdk=" + android.os.Build.VERSION.SDK_INT
					+ "&uid="+AppInfo.getInstance().getUid();

		}
		return url;
	}

	/**
	 * 事件分发
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves the activity at once rather than stepping back through the WebView's
		// history.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// No messages are handled; returning false leaves them to other handlers.
		return false;
	}

	/**
	 * Page scripts call this on a WebView worker thread, so the work is posted to the UI thread
	 * through JsEvaluateRunnable.
	 */
	@JavascriptInterface
	public void JsCallEvaluate(final String result) {
		JsEvaluateRunnable jsEvaluateRunnable = new JsEvaluateRunnable(
				WebViewActivity.this, result);
		runOnUiThread(jsEvaluateRunnable);
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Looks up the public no-argument onPause by reflection. Any failure is only printed
			// and does not stop the activity.
			webView.getClass().getMethod("onPause")
					.invoke(webView, (Object[]) null);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			webView.getClass().getMethod("onResume")
					.invoke(webView, (Object[]) null);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

}
