package com.prinodor.mmbang.topicdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppConfig2;
import unnamed.AppPreferences;

/** A topic's detail page, opened as UrlCtrlUtil opens it: the topic, then its comments, come from the server; then its share sheet. */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailActivityTest {

    private static final String TOPIC = "{\"success\":true,\"data\":{\"_id\":77,\"cat\":1,\"bang_id\":9,"
            + "\"bang_title\":\"Spring babies\",\"favs\":2,\"flowers\":3,\"max_post_id\":1,\"pick\":0,\"status\":1,"
            + "\"time_str\":\"today\",\"last_time\":100,\"title\":\"First steps\",\"user_id\":5,"
            + "\"user_name\":\"Anna\",\"content\":[{\"type\":\"text\",\"data\":\"He walked today\"}]}}";
    private static final String POSTS = "{\"success\":true,\"data\":{\"max_post_id\":1,\"posts\":[{\"post_id\":1,"
            + "\"topic_id\":77,\"quote_post_id\":0,\"quote_text\":\"\",\"quote_user_name\":\"\",\"flowers\":0,"
            + "\"time_str\":\"now\",\"user_id\":6,\"user_name\":\"Bea\","
            + "\"content\":[{\"type\":\"text\",\"data\":\"Congratulations from Bea\"}]}]}}";

    @Test
    public void showsTheTopicAndTheCommentsFromTheServer() throws Exception {
        List<String> asked = Collections.synchronizedList(new ArrayList<String>());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String uri = exchange.getRequestURI() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            asked.add(uri);
            byte[] body = (uri.contains("post/list") ? POSTS : uri.contains("do=topic") ? TOPIC
                    : "{\"success\":false}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            AppPreferences.putString(app, "host_url", "http://127.0.0.1:" + server.getAddress().getPort());
            // AppConfig2 keeps the context of an earlier test's application: start it anew on this one's.
            ReflectionHelpers.setStaticField(AppConfig2.class, "instance", null);
            AppConfig2.getInstance(app).refreshBackupDomains();

            Intent intent = UrlCtrlUtil.gotoCangjinggeDetail(app, new Intent().putExtra("topic_id", "77"));
            TopicDetailActivity activity = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
            android.widget.ListView list = activity.findViewById(com.prinodor.mmbang.R.id.list);
            StringBuilder seen = new StringBuilder();
            for (int i = 0; i < 500 && seen.indexOf("[Bea]") < 0; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
                texts(activity.getWindow().getDecorView(), seen);
                // The user scrolls down past the topic to its comments.
                list.setSelection(list.getCount() - 1);
            }
            String shown = seen.toString();

            assertTrue(asked.toString(), asked.stream().anyMatch(u -> u.contains("do=topic") && u.contains("topic_id=77")));
            assertTrue(asked.toString(), asked.stream().anyMatch(u -> u.contains("post/list") && u.contains("is_wonderful=1")));
            // The topic's title and author, then the comment's author (text runs through the emoticon map).
            assertTrue(shown, shown.contains("[First steps]") && shown.contains("[Anna]") && shown.contains("[Bea]"));

            // The share sheet offers the platforms; QQ's answer (no QQ here) is told to the user.
            activity.findViewById(com.prinodor.mmbang.R.id.iv_share).performClick();
            View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            String platforms = String.valueOf(sheet.findViewWithTag("1")) + sheet.findViewWithTag("2") + sheet.findViewWithTag("4");
            assertTrue(platforms, !platforms.contains("null"));
            sheet.findViewWithTag("3").performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop(0);
        }
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
