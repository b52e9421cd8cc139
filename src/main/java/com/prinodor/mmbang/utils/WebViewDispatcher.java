/*
 * Builds an Intent for WebViewLinkActivity from a WebViewParam and starts it. The two convenience
 * open overloads fill only url, title, hasNavigation and optionally fromPush, leave every other
 * field at its default, and forward to open(Context, WebViewParam). WebViewParam.parse builds the
 * same object from a JSON string whose flags count as true only when they are the string "1".
 */
package com.prinodor.mmbang.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.prinodor.mmbang.activity.WebViewLinkActivity;
import com.prinodor.mmbang.vo.BaseVO;

import org.json.JSONObject;

import unnamed.LogUtil;

public class WebViewDispatcher {

    public static void open(Context context, boolean hasNativeTitle, String url, String title) {
        WebViewParam webViewParam = new WebViewParam();
        webViewParam.url = url;
        webViewParam.title = title;
        webViewParam.hasNavigation = hasNativeTitle;

        open(context, webViewParam);
    }

    public static void open(Context context, boolean hasNativeTitle, String url, String title, boolean fromPush) {
        WebViewParam webViewParam = new WebViewParam();
        webViewParam.url = url;
        webViewParam.title = title;
        webViewParam.hasNavigation = hasNativeTitle;
        webViewParam.fromPush = fromPush;

        open(context, webViewParam);
    }

    public static void open(Context context, WebViewParam webViewParam) {
        String url = webViewParam.url;
        String title = webViewParam.title;
        boolean hasTitleBar = webViewParam.hasNavigation;
        boolean showStatusBar = webViewParam.showStatusBar;
        String jsUrl = webViewParam.jsUrl;

        LogUtil.logDebug("url=", url);
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.putExtra("js_url", jsUrl);
        intent.putExtra("from_push", webViewParam.fromPush);
        // 是否显示原生标题栏
        intent.putExtra("has_titlebar", hasTitleBar);
        // 是否隐藏原生标题栏
        intent.putExtra("hide_nativeheader", webViewParam.hideNativeHeaderNow);
        intent.putExtra("showFunctionButton", webViewParam.showFunctionButton);
        intent.putExtra("show_statusbar", showStatusBar);
        intent.setClass(context, WebViewLinkActivity.class);
        // bangTitle is put only for a non-null, non-empty title, so the receiver sees no extra at
        // all rather than a blank title.
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("bangTitle", title);
        }
        // A non-activity context, such as an application or service context, has no task to start
        // into, so FLAG_ACTIVITY_NEW_TASK is required; activities keep the page in their own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 打开网页的参数
     */
    public static class WebViewParam extends BaseVO {
        public String title; // 原生的标题
        public String url;// 加载的网页
        public String jsUrl; // js脚本
        /**
         * These defaults stand whenever parse finds no matching key, e.g. JSON without "native"
         * keeps hasNavigation true; showStatusBar and fromPush are never read by parse.
         */
        public boolean hasNavigation = true; // 是否有导航栏
        public boolean hideNativeHeaderNow = false; // 隐藏原生标题栏标记
        public boolean external = false;// 是否外部打开
        public boolean showFunctionButton = true; // 是否显示功能按钮
        public boolean fromPush = false;
        public boolean showStatusBar = true; // 是否显示状态栏

        /**
         * Returns null when parsing throws, e.g. for malformed JSON; flags are true only for the
         * exact string "1", so {"native":"0"} and {"native":true} both give false.
         */
        public static WebViewParam parse(String data) {
            WebViewParam webViewParam = null;
            try {
                JSONObject json = new JSONObject(data);
                webViewParam = new WebViewParam();
                // optString yields an empty string for a missing title, which open then treats as
                // no title and skips bangTitle.
                webViewParam.title = json.optString("title");
                if (json.has("native")) {
                    webViewParam.hasNavigation = "1".equals(json.optString("native"));
                }
                if (json.has("showFunctionButton")) {
                    webViewParam.showFunctionButton = "1".equals(json.optString("showFunctionButton"));
                }
                if (json.has("hide_nativeheader")) {// 隐藏原生标题栏标记
                    webViewParam.hideNativeHeaderNow = "1".equals(json.optString("hide_nativeheader"));
                }
                if (json.has("external")) {
                    webViewParam.external = "1".equals(json.optString("external"));
                }
                // A missing "js" key also gives an empty string, and open still puts it as js_url.
                webViewParam.jsUrl = json.optString("js");
            } catch (Exception e) {
                e.printStackTrace();
                webViewParam = null;
            }
            return webViewParam;
        }
    }
}
