package com.prinodor.mmbang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppConfig2;
import unnamed.AppPreferences;
import unnamed.LinkRouter;

/** A knowledge page opened from a /yuer/ link: its chapters come from the server, one tab and page each. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeActivityTest {

    private static final String CHAPTERS = "{\"success\":true,\"data\":{\"title\":\"Month three\",\"chapters\":["
            + "{\"chapter_title\":\"Feeding\",\"sections\":[{\"section_title\":\"Milk\",\"section_content\":\"Eight feeds a day\"}]},"
            + "{\"chapter_title\":\"Sleep\",\"sections\":[{\"section_title\":\"Naps\",\"section_content\":\"Three naps a day\"}]}]}}";

    @Test
    public void showsTheChaptersAndOpensTheOneTheLinkNames() throws Exception {
        List<String> asked = Collections.synchronizedList(new ArrayList<String>());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String uri = exchange.getRequestURI().toString();
            asked.add(uri);
            byte[] body = (uri.contains("do=api3_get_yuer_knowledge") ? CHAPTERS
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

            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            LinkRouter.openLink(from, "http://portal.example/yuer/12/Sleep");
            Intent intent = shadowOf(from).getNextStartedActivity();
            assertEquals(KnowledgeActivity.class.getName(), intent.getComponent().getClassName());
            KnowledgeActivity activity = Robolectric.buildActivity(KnowledgeActivity.class, intent).setup().get();
            String shown = "";
            for (int i = 0; i < 500 && !shown.contains("Three naps a day"); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
                StringBuilder texts = new StringBuilder();
                texts(activity.getWindow().getDecorView(), texts);
                shown = texts.toString();
            }

            assertTrue(asked.toString(), asked.get(0).contains("do=api3_get_yuer_knowledge") && asked.get(0).contains("yuer_base_id=12"));
            assertTrue(shown, shown.contains("[Feeding]") && shown.contains("[Sleep]") && shown.contains("Three naps a day"));
            assertEquals(1, ((android.support.v4.view.ViewPager) activity.findViewById(com.prinodor.mmbang.R.id.viewpager)).getCurrentItem());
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
