/*
 * Builds a network report on a worker thread and shows it in a WebView. start first shows a
 * placeholder page, then runs collect off the main thread and posts the finished HTML back through
 * mainHandler so the WebView is only touched on the main thread. collect writes each fact as an
 * HTML-escaped row: SDK version, active network type and state, access point, non-loopback
 * addresses of interfaces that are up, and what "localhost" resolves to. release sets a volatile
 * flag and drops pending posts, so a report that finishes later is ignored by show.
 */
package com.albetor.sdk.diag.core;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.albetor.sdk.proxy.Version;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Collects the device's network environment on a worker thread (network type, local addresses,
 * what localhost resolves to) and shows it as a page in the given WebView, so the user can read
 * and pass it on.
 */
public class WebViewDiagnoser {
    private final Activity activity;
    private final WebView webView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written by release on the caller's thread and read by show, hence volatile; once true, show
     * never loads anything again.
     */
    private volatile boolean released;

    public WebViewDiagnoser(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * Meant to be called once on the main thread, because the placeholder is shown directly. Each
     * call starts a new unnamed-pool thread, so two calls produce two reports, and the last one to
     * finish is shown.
     */
    public void start() {
        show("<p>正在检测网络…</p>");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String report = collect();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        show(report);
                    }
                });
            }
        }, "WebViewDiagnoser").start();
    }

    /**
     * The worker thread is not stopped. Its result still gets posted, and it is dropped because
     * show checks the flag first.
     */
    public void release() {
        released = true;
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void show(String body) {
        if (released) {
            return;
        }
        // A null base URL makes this a standalone page. The body is already escaped row by row, so
        // network strings cannot add markup.
        webView.loadDataWithBaseURL(null, "<html><body>" + body + "</body></html>", "text/html", "UTF-8", null);
    }

    private String collect() {
        StringBuilder sb = new StringBuilder();
        sb.append("<h3>网络检测结果</h3>");
        row(sb, "SDK", Version.sdkVersion());
        ConnectivityManager cm = (ConnectivityManager) activity.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null service or a null active network both lead to the single "none" row.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null) {
            row(sb, "网络", "无");
        } else {
            row(sb, "网络", info.getTypeName() + (TextUtils.isEmpty(info.getSubtypeName()) ? "" : "/" + info.getSubtypeName())
                    + (info.isConnected() ? " 已连接" : " 未连接"));
            if (!TextUtils.isEmpty(info.getExtraInfo())) {
                row(sb, "接入点", info.getExtraInfo());
            }
        }
        row(sb, "本机地址", localAddresses());
        // Name lookup can throw on some devices, so the failure text is recorded in place of the
        // address instead of losing the whole report.
        try {
            row(sb, "localhost", InetAddress.getByName("localhost").getHostAddress());
        } catch (Exception e) {
            row(sb, "localhost", "解析失败: " + e.getMessage());
        }
        return sb.toString();
    }

    private static String localAddresses() {
        StringBuilder sb = new StringBuilder();
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp()) {
                    continue;
                }
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    if (addr.isLoopbackAddress()) {
                        continue;
                    }
                    if (sb.length() > 0) {
                        sb.append("; ");
                    }
                    sb.append(ni.getName()).append(' ').append(addr.getHostAddress());
                }
            }
        } catch (Exception e) {
            return "读取失败: " + e.getMessage();
        }
        return sb.length() == 0 ? "无" : sb.toString();
    }

    /**
     * The name and value are both HTML-escaped, and a null value becomes an empty cell, so one
     * missing field never breaks the page.
     */
    private static void row(StringBuilder sb, String name, String value) {
        sb.append("<p><b>").append(TextUtils.htmlEncode(name)).append("</b>: ")
                .append(TextUtils.htmlEncode(value == null ? "" : value)).append("</p>");
    }
}
