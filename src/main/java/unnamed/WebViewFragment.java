/*
 * Hosts a web page inside a fragment, configured from an argument bundle built by newInstance or
 * putArguments. onViewCreated binds the views, then initWebView creates the JS bridge, a page
 * client that tracks errors and titles, and a chrome client driving the progress bar, and finally
 * readArguments loads the URL now or, when lazy, on first visibility. The shared hasError flag
 * blanks titles and blocks back navigation while an error view is shown. Lifecycle calls pause,
 * resume and release the web view and bridge, and activity results for file, address and photo
 * picks are routed back to the bridge's pending upload callbacks.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.maa.android.agent.instrumentation.Instrumented;
import com.albetor.sdk.instrumentation.WebviewInstrumentation;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.antenatal.PickPhotoUtil;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.recipe.vo.VOAddress;
import com.prinodor.mmbang.utils.JSToolBoxHelps;
import com.prinodor.mmbang.vo.ShareParam;
import com.prinodor.mmbang.widget.webview.MMBWebViewClient;
import com.prinodor.mmbang.widget.webview.OnPageLoadCallback;

import java.io.File;
import java.util.List;
import java.util.Objects;

@Instrumented
public class WebViewFragment extends BaseFragment3 {

    // Base web view structure
    public WebView webView;
    private String url;
    private String title;
    private boolean hasTitleBar;
    private String jsUrl;
    private boolean lazyLoad;
    private boolean hasWebviewBackButton;
    private boolean initPending = true;
    protected BaseActivity hostActivity;
    /**
     * Set by onReceivedError and cleared by onPageStarted; while true, setTitle blanks titles and
     * canGoBack returns false.
     */
    private boolean hasError;
    protected JSToolBoxHelps jsToolBox;
    ProgressBar progressBar;

    /**
     * Packs url, title and the title-bar flag into the fragment's arguments; js_url is stored only
     * when non-empty, so readArguments reads null for it otherwise. The lazy_load and
     * has_webview_backbtn keys are never set here, so Bundle.getBoolean returns false for them and
     * the page loads at once.
     */
    public static WebViewFragment putArguments(WebViewFragment instance, String url, String title, String jsUrl, boolean hasTitleBar) {
        Bundle args = new Bundle();

        args.putString("url", url);
        args.putString("title", title);
        args.putBoolean("has_title_bar", hasTitleBar);
        if (!TextUtils.isEmpty(jsUrl)) {
            args.putString("js_url", jsUrl);
        }

        instance.setArguments(args);
        return instance;
    }

    public static WebViewFragment newInstance(String url, String title, String jsUrl, boolean hasTitleBar) {
        return putArguments(new WebViewFragment(), url, title, jsUrl, hasTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fragment fields outlive its view, so a web view left from an earlier view creation is
        // destroyed before a new layout is inflated.
        if (webView != null) {
            // in order to remove the exiting webview and create a brand new one
            webView.destroy();// 销毁，方便重新创建一个
            webView = null;
        }

        return inflater.inflate(getLayoutId(), null);
    }

    /**
     * Subclasses may swap the layout, but bindViews still looks up the ids webView and
     * webview_progressBar in it.
     */
    protected int getLayoutId() {
        return R.layout.fragment_js_webview;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must run before initWebView, which uses webView, progressBar and hostActivity.
        view.requestFocus();
        bindViews(view);
        initWebView();
    }

    private void bindViews(View v) {
        // Throws ClassCastException when the host activity is not a BaseActivity.
        hostActivity = (BaseActivity) getActivity();

        if (initPending) {
            initPending = false;
        }
        webView = (WebView) v.findViewById(R.id.webView);
        progressBar = (ProgressBar) v.findViewById(R.id.webview_progressBar);
    }

    /**
     * Builds the JS bridge before anything else, since the page callbacks and the
     * FullscreenChromeClient inner class both use it; readArguments runs last and starts the load.
     */
    private void initWebView() {

        // 初始化JS控制桥梁
        jsToolBox = new JSToolBoxHelps(hostActivity, webView);
        Bundle args = getArguments();
        // These values are read ahead of readArguments because the MMBWebViewClient constructor
        // takes them.
        if (args != null) {
            url = args.getString("url");
            jsUrl = args.getString("js_url");
            hasTitleBar = args.getBoolean("has_title_bar");
            hasWebviewBackButton = args.getBoolean("has_webview_backbtn");
        }
        MMBWebViewClient webViewClient = new MMBWebViewClient(hostActivity, url, jsUrl, hasTitleBar, hasWebviewBackButton);
        webViewClient.setOnPageLoadCallback(new OnPageLoadCallback() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // A new navigation clears the error state and drops bridge callbacks registered by
                // the previous page.
                hasError = false;
                jsToolBox.cleanupCallbacks();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The title comes from the loaded page; setTitle ignores it while hasError is set.
                updateTitle();
                hostActivity.hideLoadingView();
                // The host activity receives the event only when it implements WebViewCallback.
                if (hostActivity instanceof WebViewCallback) {
                    ((WebViewCallback) hostActivity).onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // hasError is set after showError has cleared the page, and stays set until the
                // next onPageStarted.
                showError(view, failingUrl);
                hasError = true;
            }
        });

        webView.setWebViewClient(webViewClient);

        // FullscreenChromeClient is an inner class of the bridge, so it is created through the
        // jsToolBox instance; requireNonNull fails at once if that is null.
        webView.setWebChromeClient(Objects.requireNonNull(jsToolBox).new FullscreenChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (view != null) {
                    // The bar update is posted 30 ms later and reads view.getProgress() at that
                    // moment rather than newProgress; for example progress 40 shows 45 on the bar,
                    // and 100 hides it.
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                int progress = view.getProgress();
                                if (progress == 100) {
                                    progressBar.setVisibility(View.GONE);
                                } else {
                                    progressBar.setVisibility(View.VISIBLE);
                                    progressBar.setProgress(progress + 5);
                                }
                            }
                        }
                    }, 30);
                    super.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Titles from the chrome client go through the same setTitle path as
                // onPageFinished.
                setTitle(title);
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }
        });

        // 拿到参数，装载页面，开始加载
        if (args != null) {
            readArguments(args);
        }
    }

    /**
     * Blanks the page body with a script URL, then places a refresh view in the web view's parent.
     */
    private void showError(WebView view, String failingUrl) {
        // clear up existing html then show the error view
        if (!(view instanceof WebView)) {
            view.loadUrl("javascript:document.body.innerHTML=\"\"");
        } else {
            WebviewInstrumentation.loadUrl(view, "javascript:document.body.innerHTML=\"\"");
        }

        // show error view
        boolean showBackView = !hasWebviewBackButton && !hasTitleBar;
        // The error view shows its own back control only when neither a web-view back button nor a
        // title bar offers a way out.
        ViewStateUtil.showRefreshView((ViewGroup) view.getParent(), ViewStateUtil.getWebViewTip(hostActivity),
                showBackView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {// 重新加载一次
                        // Retry hides the activity's error view, removes the refresh views and
                        // loads failingUrl again; the resulting onPageStarted clears hasError.
                        hostActivity.hideErrorView();
                        ViewStateUtil.removeRefreshViews((ViewGroup) view.getParent());
                        if (!(view instanceof WebView)) {
                            view.loadUrl(failingUrl);
                        } else {
                            WebviewInstrumentation.loadUrl(view, failingUrl);
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The back control closes the whole host activity.
                        hostActivity.finish();
                    }
                });
    }

    /**
     * Fields are filled from the bundle first, and onWebViewConfigured runs before the page is
     * loaded.
     */
    protected void readArguments(Bundle args) {

        hasTitleBar = args.getBoolean("has_title_bar");
        url = args.getString("url");
        title = args.getString("title");
        jsUrl = args.getString("js_url");
        lazyLoad = args.getBoolean("lazy_load");
        hasWebviewBackButton = args.getBoolean("has_webview_backbtn");

        applyLayerWorkaround();

        onWebViewConfigured(url, title, hasTitleBar, jsUrl);

        // With lazy_load set, the URL is held until onVisibilityChanged reports the fragment
        // visible.
        if (!lazyLoad) {
            if (!(webView instanceof WebView)) {
                webView.loadUrl(url);
            } else {
                WebviewInstrumentation.loadUrl(webView, url);
            }
        }

    }

    /**
     * Switches the web view to software layers only when the URL contains talent/talent-activity
     * and the device model equals one fixed string, ignoring case.
     */
    private void applyLayerWorkaround() {

        if (!TextUtils.isEmpty(url)
                && url.contains("talent/talent-activity")
                && "SM-N9009".equalsIgnoreCase(Build.MODEL)) {

            webView.setLayerType(android.view.View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);

        // lazyLoad is cleared before loading so later visibility changes do not reload the page.
        if (visible && lazyLoad && webView != null) {
            // load the deferred page only once, on first visibility
            lazyLoad = false;
            if (!(webView instanceof WebView)) {
                webView.loadUrl(url);
            } else {
                WebviewInstrumentation.loadUrl(webView, url);
            }
        }
    }

    /**
     * Empty hook for subclasses, called once per readArguments.
     */
    protected void onWebViewConfigured(String url, String title, boolean hasTitleBar, String jsUrl) {
    }

    private void updateTitle() {
        if (webView != null) {
            setTitle(webView.getTitle());
        }
    }

    /**
     * While hasError is set the title becomes empty and nothing is updated, so the previous title
     * stays. Otherwise the display gets the string returned by StringUtil.ellipsize(title, 10,
     * true), and the full title is kept for getTitle.
     */
    final void setTitle(String title) {
        if (hasError) {
            title = "";
        }

        if (!TextUtils.isEmpty(title)) {
            String titleTemp = StringUtil.ellipsize(title, 10, true);
            // Both routes end in setTitleTruncated by default; subclasses change the route by
            // overriding showsTitleInActivity or setActivityTitle.
            if (showsTitleInActivity()) {
                hostActivity.setTitleTruncated(titleTemp, false);
            } else {
                setActivityTitle(titleTemp);
            }
            this.title = title;
        }
    }

    protected boolean showsTitleInActivity() {
        return true;
    }

    protected void setActivityTitle(String title) {
        hostActivity.setTitleTruncated(title, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The leave event is sent before the web view is paused.
        notifyLeave();

        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // fragment 显示隐藏处理
        super.onHiddenChanged(hidden);
        // Only becoming shown is handled; hiding does not pause the web view here.
        if (!hidden) {
            if (webView != null) {
                webView.onResume();
            }
            notifyShow();
        }
    }

    @Override
    public void onResume() {
        // The web view resumes before super.onResume and notifyShow, so the page is running when
        // the show event reaches it.
        if (webView != null) {
            webView.onResume();
        }
        super.onResume();
        notifyShow();
    }

    private void notifyLeave() {
        // isVisible() is true only when the fragment is added, not hidden and its view is
        // attached, so a hidden fragment sends no leave event.
        if (isVisible()) {
            jsToolBox.notifyLeaveEvent("onLeave Event");
        }
    }

    private void notifyShow() {
        if (jsToolBox != null) {
            if (isVisible()) {
                jsToolBox.notifyBackedShowEvent("onBackedShow Event");
            }
            // Pending bridge callbacks resume even when the fragment is not visible.
            jsToolBox.resumePendingCallbacks();
        }
    }

    @Override
    public void onDestroy() {

        // The bridge is released before the web view is destroyed, and the field is nulled so
        // later lifecycle calls skip it.
        if (jsToolBox != null) {
            jsToolBox.releaseResources();
        }
        if (webView != null) {
            TitleBarHelper.destroyWebView(webView);
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * Returns the last title from the arguments or from setTitle; null until one of them supplies
     * a title.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Unlike the other bridge forwarders this has no null check, so it must be called only after
     * initWebView.
     */
    public void notifyLoginCallback() {

        jsToolBox.notifyLoginCallback();

    }

    public void setAddress(AddressLocation addressLocation) {
        // Ignored when the bridge has not been created yet.
        if (jsToolBox != null) {
            jsToolBox.sendAddressLocation(addressLocation);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Any loading indicator is dismissed first, for every request code.
        dismissLoading();
        // 单个文件选择的回调处理
        if (requestCode == 11) {

            // For request code 11 the single upload callback receives the picked Uri, or null when
            // cancelled or without data, and is then cleared so it is answered only once.
            if (jsToolBox.uploadCallback != null) {
                Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null
                        : data.getData();
                jsToolBox.uploadCallback.onReceiveValue(result);
                jsToolBox.uploadCallback = null;
            }

        }
        // 选择收获地址的回调
        else if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            // Request code 102 is handled only on RESULT_OK; the address comes from the
            // KEY_ADDRESS extra.
            VOAddress address = (VOAddress) data.getSerializableExtra("KEY_ADDRESS");// 拿到用户选择的地址信息，然后拿去，给到H5界面做处理
            jsToolBox.notifyAddressEdit(address);

        }
        // 多图上传的图片
        else if (requestCode == 10011 || requestCode == 10010) {// 多图上传

            // On cancel, the multi-file callback gets null if present, otherwise the single one
            // does; uploadInfo is cleared in both cases.
            if (resultCode != Activity.RESULT_OK) {
                if (jsToolBox.uploadCallbackArray != null) {
                    jsToolBox.uploadCallbackArray.onReceiveValue(null);
                    jsToolBox.uploadCallbackArray = null;
                } else if (jsToolBox.uploadCallback != null) {
                    jsToolBox.uploadCallback.onReceiveValue(null);
                    jsToolBox.uploadCallback = null;
                }
                jsToolBox.uploadInfo = null;
            } else {
                final Intent finalIntent;
                // for camera request, mimic the intent's content
                if (requestCode == 10011) {
                    // For request 10011 the result intent is ignored and rebuilt with the temp
                    // photo file's path under "images"; with no temp file the callbacks stay
                    // unanswered.
                    if (jsToolBox.tempPhotoFile == null) {
                        return;
                    }

                    finalIntent = new Intent();
                    finalIntent.putExtra("images",
                            jsToolBox.tempPhotoFile.getAbsolutePath());

                } else {
                    finalIntent = data;
                }

                // Image resolution runs on a worker thread and locks on the activity, so two
                // results are processed one at a time.
                new Thread() {
                    public void run() {
                        synchronized (getActivity()) {// 加锁同步

                            int quality = 80;// 默认值
                            if (jsToolBox.uploadInfo != null) {
                                // uploadInfo.scale becomes a percentage quality, for example 0.5
                                // gives 50; without uploadInfo, 80 is used.
                                quality = (int) (jsToolBox.uploadInfo.scale * 100);
                            }
                            final List<File> files = PickPhotoUtil
                                    .resolveImagesAtQuality(getActivity(), requestCode,
                                            resultCode, finalIntent, quality);	//解析图片
                            // The result is delivered on the UI thread only if the fragment is
                            // still attached.
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        // Results go to exactly one target, checked in order:
                                        // uploadInfo, then the multi-file callback, then the
                                        // single callback.
                                        if (jsToolBox.uploadInfo != null) {
                                            jsToolBox.uploadFiles(files);
                                        } else if (jsToolBox.uploadCallbackArray != null) {
                                            int length = files.size();
                                            // The Uri array keeps the positions of the files list
                                            // and leaves null slots for null files; for example
                                            // [null, a, b] gives [null, uri(a), uri(b)].
                                            Uri[] uris = new Uri[length];
                                            for (int i = 0; i < length; i++) {
                                                File file = files.get(i);
                                                if (file != null) {
                                                    uris[i] = Uri.fromFile(file);
                                                }
                                            }
                                            jsToolBox.uploadCallbackArray.onReceiveValue(uris);
                                            jsToolBox.uploadCallbackArray = null;
                                        } else if (jsToolBox.uploadCallback != null) {
                                            Uri single = null;
                                            // The single callback gets the first non-null file, or
                                            // null if there is none.
                                            for (File file : files) {
                                                if (file != null) {
                                                    single = Uri.fromFile(file);
                                                    break;
                                                }
                                            }
                                            jsToolBox.uploadCallback.onReceiveValue(single);
                                            jsToolBox.uploadCallback = null;
                                        }
                                    }
                                });
                            }
                        }
                    }
                }.start();

            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // dismissLoading also runs on every start.
        dismissLoading();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Loading about:blank and dropping the chrome client stop the page and its progress and
        // title callbacks once the view is gone; the web view itself is destroyed in onCreateView
        // or onDestroy.
        if (!(webView instanceof WebView)) {
            webView.loadUrl("about:blank");
        } else {
            WebviewInstrumentation.loadUrl(webView, "about:blank");
        }
        webView.setWebChromeClient(null);
    }

    public boolean canGoBack() {
        // Back navigation inside the page is refused while an error view is shown or before the
        // bridge exists.
        if (hasError || jsToolBox == null) {
            return false;
        }

        return jsToolBox.goBackIfPossible();
    }

    /** True when back went one page back inside the web view (nothing else to do then). */
    public boolean handleBack() {
        // Returns true only when the bridge moved back a page, so the caller then does nothing
        // more.
        return canGoBack();
    }

    public boolean handleBackPressed() {
        // Same result as canGoBack.
        return canGoBack();
    }

    public void share(ShareParam shareParam) {
        if (jsToolBox != null) {
            jsToolBox.shareWithCallback(shareParam);
        }
    }

    public void callJsFunction(String callbackFunctionName) {
        if (jsToolBox != null) {
            // The named function is called through the bridge with an empty JSON object as its
            // argument.
            jsToolBox.evaluateCallback(callbackFunctionName, "{}");
        }
    }

}
