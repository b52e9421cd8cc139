package com.prinodor.mmbang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.prinodor.mmbang.R;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppConfig2;
import unnamed.AppPreferences;

/** A private message thread: the send button sends the typed text, and refuses an empty one. */
@RunWith(RobolectricTestRunner.class)
public class MyMsgRecordListActivityTest {

    @Test
    public void theSendButtonSendsTheTextAndRefusesAnEmptyOne() throws Exception {
        List<String> asked = Collections.synchronizedList(new ArrayList<String>());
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

            // Opened as the message list opens a thread.
            Intent intent = new Intent(app, MyMsgRecordListActivity.class).putExtra("msg_user_id", 42L)
                    .putExtra("msg_user_name", "Anna").putExtra("msg_can_reply", true);
            MyMsgRecordListActivity activity = Robolectric.buildActivity(MyMsgRecordListActivity.class, intent).setup().get();
            idle(10);
            ((EditText) activity.findViewById(R.id.inputEdit)).setText("   ");
            activity.findViewById(R.id.sendBtn).performClick();
            idle(10);
            assertEquals("内容长度不能为空", ShadowToast.getTextOfLatestToast());
            assertTrue(asked.toString(), !asked.toString().contains("do=send_message"));

            ((EditText) activity.findViewById(R.id.inputEdit)).setText("See you at noon");
            activity.findViewById(R.id.sendBtn).performClick();
            String sent = "";
            for (int i = 0; i < 500 && !sent.contains("do=send_message"); i++) {
                idle(1);
                sent = asked.toString();
            }
            assertTrue(sent, sent.contains("do=send_message") && sent.contains("user_id=42") && sent.contains("content=See+you+at+noon"));
        } finally {
            server.stop(0);
        }
    }

    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
