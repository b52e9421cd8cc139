package com.prinodor.mmbang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.prinodor.mmbang.adapter.JSToolBoxInterface;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.topicdetail.TopicDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A web link opens WebViewLinkActivity, whose page reaches the app through the "toolbox" JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebViewLinkActivityTest {
    private static final String PAGE = "http://127.0.0.1:8080/h5/invite.html";

    private WebViewLinkActivity web;
    private WebView webView;

    private JSToolBoxInterface openPage() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UrlCtrlUtil.startActivity(from, PAGE, "邀请");
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(WebViewLinkActivity.class.getName(), next.getComponent().getClassName());

        web = Robolectric.buildActivity(WebViewLinkActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        webView = find(web.getWindow().getDecorView());
        assertNotNull("no WebView shown", webView);
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        // What addJavascriptInterface registered under the name the page calls.
        return (JSToolBoxInterface) shadowOf(webView).getJavascriptInterface("toolbox");
    }

    @Test
    public void thePageCopiesTextThroughTheBridgeAndGetsItsCallback() {
        JSToolBoxInterface toolbox = openPage();

        toolbox.notifyAndroid("copyString", "{\"str\":\"invite A1\"}", "onCopied");
        shadowOf(Looper.getMainLooper()).idle();

        ClipboardManager clipboard = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite A1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        String callback = shadowOf(webView).getLastLoadedUrl();
        assertTrue(callback, callback.startsWith("javascript:onCopied('"));
    }

    @Test
    public void thePageOpensATopic() {
        JSToolBoxInterface toolbox = openPage();

        toolbox.notifyAndroid_gotoTopic("12", "345");

        Intent topic = shadowOf(web).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("345", topic.getStringExtra("topicId"));
        assertEquals("12", topic.getStringExtra("bangId"));
    }

    private static WebView find(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
