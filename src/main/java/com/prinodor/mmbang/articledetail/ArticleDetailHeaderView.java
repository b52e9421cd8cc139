/*
 * Hosts a WebView that loads a bundled HTML template and then drives it through javascript: URLs:
 * loadPage receives the article JSON and view parameters, and articlePageScroll receives the
 * scroll offset in dp. Page-finished and error events from the web view client are forwarded to
 * the registered WebViewLoadCallback. The page calls back into the app through the "toolbox" JS
 * interface. Callers should call loadData only after onPageLoaded, because the JS functions exist
 * only once the template has loaded. The context must be a BaseActivity because initView casts it.
 */
package com.prinodor.mmbang.articledetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.maa.android.agent.instrumentation.Instrumented;
import com.albetor.sdk.instrumentation.WebviewInstrumentation;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.widget.webview.MMBWebViewClient;
import com.prinodor.mmbang.widget.webview.OnPageLoadCallback;

import unnamed.WebViewLoadCallback;
import unnamed.StringUtil;
import unnamed.TitleBarHelper;

@Instrumented
public class ArticleDetailHeaderView extends LinearLayout {
	
	private Context mContext;
	
	private WebView mWebView;

	private static final String TEMPLATE_URL="file:///android_asset/article_detail.html";

	private WebViewLoadCallback webViewLoadCallback;

	public void setWebViewLoadCallback(WebViewLoadCallback s){
		webViewLoadCallback = s;
	}

	public ArticleDetailHeaderView(Context context) {
		super(context);
		initView(context);
	}
	
	public ArticleDetailHeaderView(Context context,
			@Nullable AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public ArticleDetailHeaderView(Context context,
			@Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}
	
	private void initView(Context context) {
		mContext = context;
		
		setOrientation(LinearLayout.VERTICAL);
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setLayoutParams(layoutParams);

		View.inflate(context, R.layout.article_detail_header_layout, this);

		mWebView = (WebView) findViewById(R.id.wv_article_detail);
		mWebView.requestFocus();
		mWebView.requestFocusFromTouch();
		// Exposes the plugin to page scripts as window.toolbox.
		mWebView.addJavascriptInterface(new ArticleDetailPlugin(context), "toolbox");

		mWebView.setWebChromeClient(new WebChromeClient() {});

		// TEXT_AUTOSIZING was added in API 19, so older versions use NORMAL.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
		} else
		{
			mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		}
		// Casts the context, so building this view with a context that is not a BaseActivity
		// throws ClassCastException.
		MMBWebViewClient webViewClient = new MMBWebViewClient((BaseActivity) mContext, TEMPLATE_URL);
		webViewClient.setOnPageLoadCallback(new OnPageLoadCallback() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// The callback is set after construction while the template is already loading, so
				// events that arrive before it is set are ignored.
				if (webViewLoadCallback != null) webViewLoadCallback.onPageLoaded();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				if (webViewLoadCallback != null) webViewLoadCallback.onPageError();
			}
		});
		mWebView.setWebViewClient(webViewClient);

		if(!(mWebView instanceof WebView)){
			mWebView.loadUrl(TEMPLATE_URL);
		}else{
			// The URL is loaded through the instrumentation wrapper.
			WebviewInstrumentation.loadUrl(mWebView,TEMPLATE_URL) ;
		}
	}
	
	public void loadData(String data,String parameter) {

		if(!(mWebView instanceof WebView)){
			mWebView.loadUrl(getLoadPageJS(data,parameter));
		}else{
			WebviewInstrumentation.loadUrl(mWebView,getLoadPageJS(data,parameter)) ;
		}
	}
	
	public void notifyScrollStateChanged(int scrollY) {

		if(!(mWebView instanceof WebView)){
			mWebView.loadUrl(getNotifyScrollStateChangedJS(scrollY));
		}else{
			WebviewInstrumentation.loadUrl(mWebView,getNotifyScrollStateChangedJS(scrollY)) ;
		}
	}
	
	/**
	 * Safe to call when mWebView is null; otherwise it passes the WebView to the helper to be
	 * destroyed.
	 */
	public void destory() {
		if (mWebView != null) {
			TitleBarHelper.destroyWebView(mWebView);
		}
	}
	
	/**
	 * Both strings are JSON-escaped so they fit inside single-quoted JS string literals. On API 19
	 * and later they are also percent-encoded with Uri.encode, so characters such as % or #
	 * survive when passed as a URL.
	 */
	private String getLoadPageJS(String data,String parameter) {

		String sv = StringUtil.escapeJson(data);
		String vs = StringUtil.escapeJson(parameter);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			sv = Uri.encode(sv);
			vs = Uri.encode(vs);
		}

		return "javascript:loadPage('" + sv + "', '" + vs + "')";
	}
	
	private String getNotifyScrollStateChangedJS(int scrollY) {
		// For example, 120 gives "javascript:articlePageScroll(120)".
		return "javascript:articlePageScroll(" + scrollY + ")";
	}
	
}
