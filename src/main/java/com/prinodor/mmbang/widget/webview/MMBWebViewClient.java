/*
 * WebViewClient that logs page start and finish and forwards both to an optional
 * OnPageLoadCallback. After each page finishes, it injects a script tag pointing at mJsUrl.
 * Non-web URLs are routed to in-app screens or to system activities. Resource requests are first
 * offered to a ResourceRequestHandler. Errors are tracked and, when no callback is set, replaced
 * by a blank page with a refresh overlay.
 */
package com.prinodor.mmbang.widget.webview;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.maa.android.agent.instrumentation.Instrumented;
import com.albetor.sdk.instrumentation.WebviewInstrumentation;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.utils.LogMetricsUtils;

import unnamed.DefaultResourceRequestHandler;
import unnamed.LogUtil;
import unnamed.ResourceRequestHandler;
import unnamed.StatisticsUtil;
import unnamed.UrlRouterManager;
import unnamed.ViewStateUtil;

/**
 * Android WebView 客户端帮助类
 * 给Android 上的 WebView 实现了一些约定的通用功能 <br/>
 * 1，在url 加载结束之后回调指定js 资源请求<br/>
 * 2，加载错误页面的刷新视图<br/>
 * 3, url router 相关的资源请求拦截和裁决<br/>
 */
@Instrumented
public class MMBWebViewClient extends WebViewClient {

    private static final String TAG = "MMBWebViewClient";

    private BaseActivity mActivity;

    /**
     * Together with mHasTitleBar, the refresh overlay shows its back button only when both are
     * false.
     */
    private boolean mNoWebviewBackBtn;

    private boolean mHasTitleBar;

    /**
     * Empty means no script is injected after page load.
     */
    private String mJsUrl = "";

    /**
     * Compared with intercepted request URLs to record a page-enter metric when the handler serves
     * this exact URL.
     */
    private String mOriginUrl;

    /**
     * When set, it also takes over error handling from the default refresh view.
     */
    private OnPageLoadCallback onPageLoadCallback;

    //DefaultResourceRequestHandler 是ResourceRequestHandler 的基本实现类
    private ResourceRequestHandler resourceRequestHandler = new DefaultResourceRequestHandler();

    public MMBWebViewClient(BaseActivity activity, String originUrl, String url, boolean hasTitleBar, boolean noWebviewBackBtn) {
        mActivity = activity;
        mOriginUrl = originUrl;
        mJsUrl = url;
        mHasTitleBar = hasTitleBar;
        mNoWebviewBackBtn = noWebviewBackBtn;
    }

    public void setOnPageLoadCallback(OnPageLoadCallback onPageLoadCallback) {
        this.onPageLoadCallback = onPageLoadCallback;
    }

    public MMBWebViewClient(BaseActivity activity, String originUrl) {
        // An empty script URL disables injection; the title bar and back button flags both default
        // to false.
        this(activity, originUrl, "", false, false);
    }

    public MMBWebViewClient(BaseActivity activity, String originUrl, String url) {
        this(activity, originUrl, url, false, false);
    }

    public MMBWebViewClient(BaseActivity activity, String originUrl, String url, boolean hasTitleBar) {
        this(activity, originUrl, url, hasTitleBar, false);
    }


    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        LogUtil.logDebug("", "onPageStarted, url=" + url);
        if (onPageLoadCallback != null) {
            onPageLoadCallback.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        LogUtil.logDebug("", "onPageFinished, url=" + url);
        // The script is injected before the callback hears that the page finished.
        registerJsUrl(view);

        if (onPageLoadCallback != null) {
            onPageLoadCallback.onPageFinished(view, url);
        }
    }

    /**
     * 处理非http(s) 的url：app scheme 交给应用内跳转，其他交给系统打开
     *
     * @param view one webview
     * @param url  请求的url
     * @return 是否接管当前url 请求
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Only URLs that URLUtil accepts reach the default decision; app-scheme and other URLs are
        // always reported as handled, even when no activity could open them.
        boolean isHandleUrl = true;
        if (URLUtil.isValidUrl(url)) {
            isHandleUrl = super.shouldOverrideUrlLoading(view, url);
        } else if (!TextUtils.isEmpty(url) && url.startsWith(view.getResources().getString(R.string.app_scheme))) {
            UrlCtrlUtil.startActivity(mActivity, url);
        } else {
            Uri uri = Uri.parse(url);
            //通过intent调用系统打开链接，以方便支持一部分app schema
            Intent i = new Intent();
            // 启动其他App的Action
            i.setAction(Intent.ACTION_VIEW);
            i.addCategory(Intent.CATEGORY_DEFAULT);
            // 用于决定哪些Activity可以被识别，过滤使用的。即App启动后可以通过其他Activity启动
            i.addCategory(Intent.CATEGORY_BROWSABLE);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.setData(uri);
            try {
                mActivity.startActivity(i);
            } catch (ActivityNotFoundException e) {
                // A URL no installed app can open is only logged; the WebView still does not load
                // it.
                LogUtil.logError("", "没有程序能打开这个请求！！");
            }
        }
        return isHandleUrl;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The error is tracked whether or not a callback is set.
        StatisticsUtil.trackEvent(mActivity, "TrackingMMBWebviewLoadErr");
        if (onPageLoadCallback != null) {
            onPageLoadCallback.onReceivedError(view, errorCode, description, failingUrl);
        } else {
            showErrorView(view, failingUrl);
        }
    }


    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse response = null;
        try {
            // Any exception is logged and falls back to the default behaviour, which is also used
            // when the handler returns null.
            response = handleResourceRequest(view, url);
            if (response != null) {
                return response;
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }

        return super.shouldInterceptRequest(view, url);
    }

    /**
     * 因为WebResourceRequest 至少要21 才可用，所以在21 版本上才做拦截操作
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse response = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Both overloads pass only the URL string to the same handler, so interception
                // does not depend on request headers or method.
                response = handleResourceRequest(view, request.getUrl().toString());
                if (response != null) {
                    return response;
                }
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
        return super.shouldInterceptRequest(view, request);
    }

    /**
     * 处理url 资源请求
     */
    private WebResourceResponse handleResourceRequest(WebView view, String requestUrl) {
        try {
            long start = System.currentTimeMillis();
            // Timed with the wall clock, and the elapsed time is logged on every request; a null
            // response means the request was not intercepted.
            WebResourceResponse response = resourceRequestHandler.shouldInterceptRequest(view, requestUrl);
            long end = System.currentTimeMillis();
            LogUtil.logError("DefaultResourceRequestHandler", "handleResourceRequest elapsed time : " + (end - start) + "ms");
            if (response != null) {
                // The page-enter metric fires only when the handler served the request and the URL
                // equals mOriginUrl exactly, tagged with the router manager's version.
                if (!TextUtils.isEmpty(requestUrl) && requestUrl.equals(mOriginUrl)) {
                    LogMetricsUtils.trackH5PageEnter(mOriginUrl, UrlRouterManager.getInstance().getVersion() + "", "1.0");
                }
                return response;
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
        // Returned both for unhandled requests and after an exception, so callers fall back to
        // normal loading.
        return null;
    }

    private void showErrorView(final WebView view, final String failingUrl) {
        //设置空白页面
        if (!(view instanceof WebView)) {
            view.loadUrl("javascript:document.body.innerHTML=\"\"");
        } else {
            WebviewInstrumentation.loadUrl(view, "javascript:document.body.innerHTML=\"\"");
        }

        // The overlay is added to the WebView's parent. Retry shows loading, removes the overlay
        // and reloads the failing URL, and another failure calls this method again. The other
        // button finishes the activity.
        ViewStateUtil.showRefreshView((ViewGroup) view.getParent(),
                ViewStateUtil.getWebViewTip(mActivity),
                !mNoWebviewBackBtn && !mHasTitleBar,
                new View.OnClickListener() {
                    public void onClick(View v) {
                        mActivity.showLoadingIn(view);
                        ViewStateUtil.removeRefreshViews((ViewGroup) view.getParent());
                        if (!(view instanceof WebView)) {
                            view.loadUrl(failingUrl);
                        } else {
                            WebviewInstrumentation.loadUrl(view, failingUrl);
                        }
                    }
                },
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mActivity.finish();
                    }
                }
        );
    }

    /**
     * Appends a script element whose src is mJsUrl, inserted verbatim between single quotes. For
     * example, "a.js" yields javascript:var
     * newscript=...;newscript.src='a.js';document.body.appendChild(newscript); and this is loaded
     * into the current page. Protected, so subclasses can override it.
     */
    protected void registerJsUrl(WebView view) {
        if (!TextUtils.isEmpty(mJsUrl)) {
            String js = "var newscript = document.createElement(\"script\");";
            js += "newscript.src=" + "\'" + mJsUrl + "\'" + ";";
            js += "document.body.appendChild(newscript);";
            js = "javascript:" + js;
            if (!(view instanceof WebView)) {
                view.loadUrl(js);
            } else {
                WebviewInstrumentation.loadUrl(view, js);
            }
        }
    }

}
