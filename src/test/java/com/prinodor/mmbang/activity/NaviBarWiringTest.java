package com.prinodor.mmbang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.bang.activity.BangInfoActivity;
import com.prinodor.mmbang.bang.activity.BangItemListActivityNew;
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

/** The navigation bars' views reach their screens' handlers through android:onClick. */
@RunWith(RobolectricTestRunner.class)
public class NaviBarWiringTest {

    private final List<String> asked = Collections.synchronizedList(new ArrayList<String>());

    @Test
    public void titleBackInfoAndPostButtonsRunTheirHandlers() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The address, then a POST's form.
            asked.add(exchange.getRequestURI() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = "{\"success\":false}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            AppPreferences.saveSessionId(app, "5");
            AppPreferences.saveSessionKey(app, "7");
            AppPreferences.putString(app, "host_url", "http://127.0.0.1:" + server.getAddress().getPort());
            // AppConfig2 keeps the context of an earlier test's application: start it anew on this one's.
            ReflectionHelpers.setStaticField(AppConfig2.class, "instance", null);
            AppConfig2.getInstance(app).refreshBackupDomains();
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();

            // A knowledge page: its title asks for the section list, its back arrow closes it.
            LinkRouter.openLink(from, "http://portal.example/yuer/12/Sleep");
            KnowledgeActivity knowledge = Robolectric.buildActivity(KnowledgeActivity.class,
                    shadowOf(from).getNextStartedActivity()).setup().get();
            knowledge.findViewById(R.id.naviTitle).performClick();
            awaitRequest("do=api3_yuer_list");
            knowledge.findViewById(R.id.leftBtn).performClick();
            assertTrue(knowledge.isFinishing());

            // A group's topic list: the info button opens the group's page.
            LinkRouter.openLink(from, "http://portal.example/bang/9");
            BangItemListActivityNew bang = Robolectric.buildActivity(BangItemListActivityNew.class,
                    shadowOf(from).getNextStartedActivity()).setup().get();
            bang.findViewById(R.id.rightBtn).performClick();
            Intent info = shadowOf(bang).getNextStartedActivity();
            assertEquals(BangInfoActivity.class.getName(), info.getComponent().getClassName());

            // The settings' feedback page, as the settings open it: its "发表" button sends the text.
            CreateTopicInputActivity feedback = Robolectric.buildActivity(CreateTopicInputActivity.class,
                    new Intent(app, CreateTopicInputActivity.class).putExtra("fromType", 3)).setup().get();
            ((EditText) feedback.findViewById(R.id.etContent)).setText("The map will not open");
            Button send = (Button) feedback.findViewById(R.id.rightBtn);
            assertEquals("发表", send.getText().toString());
            send.performClick();
            assertTrue(awaitRequest("do=user_feedback").contains("The+map+will+not+open"));
        } finally {
            server.stop(0);
        }
    }

    private String awaitRequest(String part) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            synchronized (asked) {
                for (String uri : asked) {
                    if (uri.contains(part)) return uri;
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        throw new AssertionError(part + " never asked: " + asked);
    }
}
