package com.prinodor.mmbang.thirdpart.alibc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppConfig2;
import unnamed.AppPreferences;
import unnamed.LogUtil;

/** The partner shop: its home's first tabs are the tags of assets/alibc_tags.json; a product opens through its trade SDK. */
@RunWith(RobolectricTestRunner.class)
public class AlibcHomeTagsTest {

    @Test
    public void theTabsComeFromTheBundledTags() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] answer = "{}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            AppPreferences.putString(app, "host_url", "http://127.0.0.1:" + server.getAddress().getPort());
            // AppConfig2 keeps the context of an earlier test's application: start it anew on this one's.
            ReflectionHelpers.setStaticField(AppConfig2.class, "instance", null);
            AppConfig2.getInstance(app).refreshBackupDomains();

            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            AlibcHomeActivity.start(from);
            Intent asked = shadowOf(from).getNextStartedActivity();
            AlibcHomeActivity home = Robolectric.buildActivity(AlibcHomeActivity.class, asked).setup().get();
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }

            ViewPager pager = find(home.getWindow().getDecorView());
            PagerAdapter tabs = pager.getAdapter();
            assertEquals(2, tabs.getCount());
            assertEquals("特卖", tabs.getPageTitle(0));
            assertEquals("推荐", tabs.getPageTitle(1));
            assertEquals(0, pager.getCurrentItem());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aProductLinkReachesTheTradeSdkThatTheAppSetUpAtItsStart() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        boolean debug = LogUtil.debugEnabled;
        LogUtil.debugEnabled = true;
        try {
            // As the link router calls it for a product's link (num_iid, zone_android_pid).
            UrlCtrlUtil.gotoAlibcProductDetails(from, new Intent().putExtra("num_iid", "5566").putExtra("zone_android_pid", "mm_1"));
        } finally {
            LogUtil.debugEnabled = debug;
        }
        // The shop stand-in answers the page with onFailure, which the trade callback logs.
        boolean reached = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("app_template_AlibcSDKUtils")) {
            reached |= "AlibcTrade.onFailure".equals(item.msg);
        }
        assertTrue(reached);
    }

    private static ViewPager find(View view) {
        if (view instanceof ViewPager) return (ViewPager) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
