package com.prinodor.mmbang.bang.activity;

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

/** A group's topic list, opened from a /bang/ link: the group and its topics come from the server. */
@RunWith(RobolectricTestRunner.class)
public class BangItemListActivityNewTest {

    private static final String BANG = "{\"success\":true,\"data\":{\"bang\":{\"_id\":9,\"title\":\"Spring babies\","
            + "\"desc\":\"Born in spring\",\"members\":120,\"topics\":45,\"icons\":{},"
            + "\"user_authority\":{\"is_joined\":0,\"new_post\":1},\"tags\":[]},"
            + "\"topics_list\":[{\"_id\":77,\"title\":\"First steps\",\"user_name\":\"Anna\",\"bang_id\":9}]}}";

    @Test
    public void showsTheGroupAndItsTopicsFromTheServer() throws Exception {
        List<String> asked = Collections.synchronizedList(new ArrayList<String>());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String uri = exchange.getRequestURI().toString();
            asked.add(uri);
            byte[] body = (uri.contains("bang_id=9") ? BANG : "{\"success\":false}")
                    .getBytes(StandardCharsets.UTF_8);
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
            LinkRouter.openLink(from, "http://portal.example/bang/9");
            Intent intent = shadowOf(from).getNextStartedActivity();
            assertEquals(BangItemListActivityNew.class.getName(), intent.getComponent().getClassName());
            BangItemListActivityNew activity = Robolectric.buildActivity(BangItemListActivityNew.class, intent).setup().get();
            String shown = "";
            for (int i = 0; i < 500 && !shown.contains("[Anna]"); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
                StringBuilder texts = new StringBuilder();
                texts(activity.getWindow().getDecorView(), texts);
                shown = texts.toString();
            }

            assertTrue(asked.toString(), asked.get(0).contains("bang_id=9") && asked.get(0).contains("page=1"));
            // The group's header, and a row of its topic list (the topic's author).
            assertTrue(shown, shown.contains("[Spring babies]") && shown.contains("[Born in spring]")
                    && shown.contains("[120]") && shown.contains("[Anna]"));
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
