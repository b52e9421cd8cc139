/*
 * Shows a WebView that either runs a QQ or Weibo login page inside the app or takes the user
 * through a sharing platform's OAuth authorize page. In the login flow the page reports back
 * through a JavaScript bridge: its JSON arrives in onResult, and handleLoginResult turns it into a
 * stored user, cached JSON and session keys. In the sharing flow the WebViewClient watches
 * redirects for the code or access-token prefix, saves what it cuts out, sets the result and
 * closes. onCreate must read the launch extras and session parameters before initWebView, because
 * initWebView builds the URL from them.
 */
package com.prinodor.mmbang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.maa.android.agent.instrumentation.Instrumented;
import com.albetor.sdk.instrumentation.WebviewInstrumentation;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.adapter.JSInterface;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.login.ActivityBindLoginUser;
import com.prinodor.mmbang.login.ActivityLogin;
import com.prinodor.mmbang.login.vo.UserVO;
import com.prinodor.mmbang.vo.UserInfoVO;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.CacheUtils;
import unnamed.AvatarParser;
import unnamed.StorageUtil;
import unnamed.LogUtil;
import unnamed.PackageUtils;
import unnamed.AppPreferences;
import unnamed.AppPreferences;
import unnamed.StatisticsUtil;
import unnamed.ToastUtil;

@Instrumented
public class WebViewActivity extends BaseActivity implements JSInterface.ResultListener {

    /**
     * Read from the "from" extra in onCreate; zero when the extra is absent.
     */
    public int fromSource;
    /**
     * Holds the "type" extra. When present it selects the login flow; when absent the sharing flow
     * is used.
     */
    public String loginType;
    /**
     * Starts empty and stays empty if neither the login type nor the share platform matches a
     * known case. handleLoginResult reloads this same value after a JSON failure.
     */
    String url = "";
    /**
     * Query suffix carrying the stored session; it stays empty unless both sid and skey are set.
     */
    String sessionParams = "";
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Chooses the OAuth provider in the sharing flow: 0, 1 or 2, taken from the "share_plantform"
     * extra. The redirect handlers also use it to decide how the code or token is cut out.
     */
    private int sharePlatform;
    /**
     * Pending receiver for a picked file; onActivityResult answers it once and then drops it.
     */
    private ValueCallback<Uri> filePathCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromSource = getIntent().getIntExtra("from", 0);
        loginType = getIntent().getStringExtra("type");

        String sid = AppPreferences.getSid((Context) app);
        String skey = AppPreferences.getSkey((Context) app);
        // Both values must be non-null and non-empty. For example, sid "12" and skey "ab" give
        // "&sid=12&skey=ab". If either is missing the suffix stays empty, so no partial session is
        // sent.
        if (sid != null && !sid.equals("") && skey != null && !skey.equals("")) {
            sessionParams = "&sid=" + sid + "&skey=" + skey;
        }
        setContentView(R.layout.activity_webview);
        setLeftButtonResource(R.drawable.btn_navi_back);
        // Runs after setContentView because it looks up the WebView and the progress bar in that
        // layout.
        initWebView();
    }

    @Override
    public void onBackPressed() {
        // Back always closes the activity rather than stepping back through the WebView history.
        finish();
    }

    @Override
    public void onLeftNaviBtnClick(View v) {
        onBackPressed();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebView() {


        progressBar = (ProgressBar) findViewById(R.id.webview_progressBar);
        sharePlatform = getIntent().getIntExtra("share_plantform", 0);
        webView = (WebView) findViewById(R.id.webview);
        //去掉滚动条
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);
        //设置是否支持缩放
        webView.getSettings().setSupportZoom(false);
        webView.setHorizontalScrollbarOverlay(true);
        //设置显示缩放按钮，支持缩放
        webView.getSettings().setBuiltInZoomControls(true);
        //自适应屏幕
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.getSettings().setJavaScriptEnabled(true);

        // Appends " parenting/" and the app version name to the default user agent, so the server
        // can identify the app version.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " parenting/" + PackageUtils.getVersionName(this));

        // The presence of the "type" extra alone selects login. A type other than the two known
        // ones leaves url empty but still registers the bridge.
        if (getIntent().hasExtra("type")) {
            if (loginType.equals("qq_login")) {
                url = channel + ApiUrls.qqLoginUrl + sessionParams;
                showTitle("用QQ帐号登录");
            } else if (loginType.equals("weibo_login")) {
                url = channel + ApiUrls.weiboLoginUrl + sessionParams;
                showTitle("用微博帐号登录");
            }
            // The bridge is exposed to page script as "getResult", with this activity as both
            // context and ResultListener, so the login page's JSON reaches onResult.
            webView.addJavascriptInterface(new JSInterface(this, this), "getResult");
        } else {
            showTitle("分享到微博");
            // Any platform value other than 0, 1 or 2 leaves url empty.
            switch (sharePlatform) {
                case 0:
                    url = "https://api.weibo.com/oauth2/authorize?client_id=YOUR_WEIBO_CLIENT_ID&redirect_uri=http://www.parenting.example&response_type=code&display=mobile";
                    break;
                case 1:
                    url = "https://open.t.qq.com/cgi-bin/oauth2/authorize?client_id=YOUR_TENCENT_CLIENT_ID&response_type=code&redirect_uri=http://www.parenting.example";
                    break;
                case 2:
                    url = "https://api.t.163.com/oauth2/authorize?client_id=YOUR_NETEASE_CLIENT_ID&redirect_uri=http://u14.parenting.example&response_type=token&display=mobile";
                    break;
            }
        }
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Redirects are handled here only below SDK 11. From 11 on,
                // shouldOverrideUrlLoading does the same work, so each redirect is processed by
                // exactly one of the two paths.
                if (StorageUtil.getSdkVersion() < 11) {
                    showLoading();
                    // only the address part is logged, the query may carry OAuth codes or tokens
                    LogUtil.logDebug("shouldOverrideUrlLoading", url.split("\\?|#")[0]);
                    String tag = "http://www.parenting.example/?code=";
                    String tag_ = "http://www.parenting.example/#access_token=";

                    // The substring calls assume the prefix sits at the start of the URL. For
                    // platform 0, the code prefix followed by "abc" gives authCode "abc".
                    if (url.contains(tag)) {
                        app.authCode = url.substring(tag.length());
                        // Platform 1 puts more parameters after the code, so the code is cut at
                        // the first "&". For example, prefix + "abc&openid=X&openkey=Y" gives
                        // authCode "abc" and an openid of "X", saved as "tencent_openid".
                        if (sharePlatform == 1) {
                            app.authCode = url.substring(tag.length(), url.indexOf("&"));
                            if (url.contains("openid=")) {
                                String openId = url.substring(url.indexOf("openid=") + "openid=".length(), url.indexOf("&openkey="));
                                AppPreferences.saveString(getApplication(), "tencent_openid", openId);
                            }
                        }
                        // The caller gets RESULT_OK and reads the code from app.authCode, not from
                        // this intent.
                        Intent intent = new Intent(WebViewActivity.this, TopicDetailListActivity.class);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        // Stops the redirect page from loading once the activity has been told to
                        // finish.
                        view.stopLoading();
                    } else if (url.contains(tag_) && (sharePlatform == 2)) {
                        String token = url.substring(tag_.length(), url.indexOf("&"));
                        AppPreferences.saveToken(getApplication(), "163_token", token);
                        finish();
                        view.stopLoading();
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Same prefix handling as onPageStarted, for SDK 11 and above; returning true
                // keeps the WebView from loading the redirect.
                if (StorageUtil.getSdkVersion() >= 11) {
                    showLoading();
                    // only the address part is logged, the query may carry OAuth codes or tokens
                    LogUtil.logDebug("shouldOverrideUrlLoading", url.split("\\?|#")[0]);
                    String tag = "http://www.parenting.example/?code=";
                    String tag_ = "http://www.parenting.example/#access_token=";

                    if (url.contains(tag)) {
                        app.authCode = url.substring(tag.length());
                        if (sharePlatform == 1) {
                            app.authCode = url.substring(tag.length(), url.indexOf("&"));
                            if (url.contains("openid=")) {
                                String openId = url.substring(url.indexOf("openid=") + "openid=".length(), url.indexOf("&openkey="));
                                AppPreferences.saveString(getApplication(), "tencent_openid", openId);
                            }
                        }
                        Intent intent = new Intent(WebViewActivity.this, TopicDetailListActivity.class);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else if (url.contains(tag_)) {
                        if (sharePlatform == 2) {
                            String token = url.substring(tag_.length(), url.indexOf("&"));
                            AppPreferences.saveToken(getApplication(), "163_token", token);
                            finish();
                            return true;
                        }
                    } else
                        return false;
                    return true;
                }
                // Below SDK 11 this method never intercepts; onPageStarted handles the redirects
                // there.
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Stops and clears the WebView, then tells the user the page failed to load.
                view.stopLoading();
                view.clearView();
                ToastUtil.show(getBaseContext(), "加载失败！");
            }
        });
        webView.setWebChromeClient(new ProgressChromeClient());
        WebviewInstrumentation.loadUrl(webView, url);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1 is the only one handled. A cancelled pick or a null intent delivers null,
        // so the page's file request still gets an answer.
        if (requestCode == 1) {
            if (null == filePathCallback)
                return;
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            filePathCallback.onReceiveValue(result);
            // Cleared so the same callback is never answered twice.
            filePathCallback = null;
        }
    }

    /**
     * Run ProgressBar
     */
    class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The loading overlay is dropped at 90 percent, before the bar itself hides at 100.
            if (newProgress >= 90) {
                hideLoadingView();
            }
            // The bar is made visible only when progress reports exactly 10, and it is hidden
            // again at 100.
            if (newProgress == 10) {
                progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(newProgress);

            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onError(int errorCode) {
    }

    @Override
    public void onResult(String jsonResult) {
        // Empty or null results from the bridge are ignored.
        if (!TextUtils.isEmpty(jsonResult)) {
            handleLoginResult(jsonResult);
        }
    }

    @Override
    public void onUnionId(String unionId) {
    }

    @Override
    public void onClose() {
    }

    protected void onCancel() {
        finish();
    }

    /**
     * Parses the bridge JSON. A false "success" shows the server's "message". A true one with
     * "data" either hands a third-party open_id to the login screen or stores the returned user.
     */
    protected void handleLoginResult(String jsonResult) {
        try {
            JSONObject json = new JSONObject(jsonResult);
            boolean success = json.getBoolean("success");
            if (success) {
                if (json.has("data")) {
                    JSONObject data = json.optJSONObject("data");
                    // A non-empty open_id sends the user to ActivityLogin with the
                    // isNeedNoticeRegister flag and closes this screen; no user is stored in that
                    // case.
                    if (data.has("open_id") && !data.opt("open_id").equals("")) {
                        setResult(Activity.RESULT_OK);
                        startActivity(new Intent(WebViewActivity.this,
                                ActivityLogin.class)
                                .putExtra("isNeedNoticeRegister", true));
                        finish();
                    } else {
                        // Fields missing from data fall back to the optInt and optString defaults,
                        // 0 and the empty string.
                        UserVO userVO = new UserVO();
                        userVO.baby_birth_year = data.optInt("baby_birth_year");
                        userVO.baby_birth_month = data.optInt("baby_birth_month");
                        userVO.baby_birth_day = data.optInt("baby_birth_day");
                        userVO.baby_gendar = data.optInt("baby_gendar");
                        userVO.baby_name = data.optString("baby_name");
                        userVO.child_birthday = data.optString("child_birthday");
                        userVO.last_period_day = data.optString("last_period_day");
                        userVO.role = data.optInt("role");
                        userVO.period = data.optInt("period");
                        userVO.pregnant_week = data.optInt("pregnant_week");
                        getApp().setUser(userVO);
                        // The raw JSON is cached under "userVoJsonInfo" before AvatarParser runs,
                        // so it is kept even when parsing yields no user.
                        CacheUtils.save(WebViewActivity.this,
                                "userVoJsonInfo", jsonResult);
                        UserInfoVO user = AvatarParser.parse(jsonResult);
                        // 如果解析正确
                        if (user != null) {
                            CacheUtils.save(WebViewActivity.this,
                                    "loginJsonInfo", jsonResult);
                            // sid and skey are read from the top-level JSON, not from data.
                            // optLong gives 0 when sid is absent, so the stored session is
                            // replaced only when the server sends a positive sid.
                            if (json.optLong("sid") > 0) {
                                AppPreferences.setSid((Context) getApplication(),
                                        String.valueOf(json.optLong("sid")));
                                AppPreferences.setSkey((Context) getApplication(),
                                        String.valueOf(json.optLong("skey")));
                            }
                            AppPreferences.setUserId(getApplication(), user.user_id);

                            app.setUserInfo(user);
                            // Broadcasts "REFERSH_RECVER" after the new user info is set, so
                            // receivers read the updated user.
                            sendBroadcast(new Intent("REFERSH_RECVER"));
                            // Tracks which login channel succeeded; no event is sent for any other
                            // type.
                            if (getIntent().hasExtra("type")) {
                                if (loginType.equals("qq_login")) {
                                    StatisticsUtil.trackEvent(WebViewActivity.this, "TrackingQQLogin");
                                } else if (loginType.equals("weibo_login")) {
                                    StatisticsUtil.trackEvent(WebViewActivity.this, "TrackingSinaLogin");
                                }
                            }
                            // An empty mobile field opens the bind screen on top of this one.
                            if (user.mobile.equals("")) {
                                ActivityBindLoginUser.start(
                                        WebViewActivity.this, true);
                            }
                            setResult(Activity.RESULT_OK);
                        } else { // 解析出错
                            showToast("登录失败了");
                        }
                    }
                }
            } else {
                showToast(json.getString("message"));
            }

        } catch (JSONException e) {
            // Any missing key or malformed JSON, including a missing "success" or "message", ends
            // here: the user sees a toast and the login page is loaded again from the start.
            showToast("登录失败了");
            WebviewInstrumentation.loadUrl(webView, url);
        }
    }
}
