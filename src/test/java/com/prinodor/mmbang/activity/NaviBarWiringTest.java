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
import com.prinodor.mmbang.widget.editor.RichTextEditor;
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

    private static final String BANG = "{\"success\":true,\"data\":{\"bang\":{\"_id\":9,\"title\":\"Spring babies\","
            + "\"icons\":{},\"user_authority\":{\"is_joined\":1,\"new_post\":1},\"tags\":[]}}}";

    @Test
    public void titleBackInfoAndPostButtonsRunTheirHandlers() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The address, then a POST's form.
            String uri = exchange.getRequestURI().toString();
            asked.add(uri + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = (uri.contains("bang_id=9") ? BANG : "{\"success\":false}").getBytes(StandardCharsets.UTF_8);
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

            // A group the user has joined: the info button opens the group's page; its post button opens
            // a new topic, whose "发表" button sends the title and text to the group.
            LinkRouter.openLink(from, "http://portal.example/bang/9");
            BangItemListActivityNew bang = Robolectric.buildActivity(BangItemListActivityNew.class,
                    shadowOf(from).getNextStartedActivity()).setup().get();
            bang.findViewById(R.id.rightBtn).performClick();
            Intent info = shadowOf(bang).getNextStartedActivity();
            assertEquals(BangInfoActivity.class.getName(), info.getComponent().getClassName());
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(bang.getWindow().getDecorView()).contains("[Spring babies]")));
            bang.findViewById(R.id.rl_post_topic_edit).performClick();
            CreateTopicActivity topic = Robolectric.buildActivity(CreateTopicActivity.class,
                    shadowOf(bang).getNextStartedActivityForResult().intent).setup().get();
            ((EditText) topic.findViewById(R.id.etTitle)).setText("Sleep at night");
            ((RichTextEditor) topic.findViewById(R.id.richEditor)).getLastFocusEdit().setText("She sleeps all night now");
            Button send = (Button) topic.findViewById(R.id.rightBtn);
            assertEquals("发表", send.getText().toString());
            send.performClick();
            String post = awaitRequest("do=topic_edit");
            assertTrue(post, post.contains("bang_id=9") && post.contains("title=Sleep+at+night")
                    && post.contains("She+sleeps+all+night+now"));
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
