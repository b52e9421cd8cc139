package com.prinodor.mmbang.bang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.vo.BangItemVO;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppConfig2;
import unnamed.AppPreferences;

/** Joining and leaving a group from the recommended groups screen the group tab opens. */
@RunWith(RobolectricTestRunner.class)
public class RecommendBangActivityTest {

    @Test
    public void tappingARowJoinsTheGroupAndTappingAgainLeavesIt() throws Exception {
        List<String> asked = Collections.synchronizedList(new ArrayList<String>());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String uri = exchange.getRequestURI() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            asked.add(uri);
            String answer = uri.contains("do=join_bang") ? "{\"success\":true,\"message\":\"Joined Spring babies\"}"
                    : uri.contains("do=exit_bang") ? "{\"success\":true,\"message\":\"Left Spring babies\"}"
                    : "{\"success\":false}";
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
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

            BangItemVO bang = new BangItemVO();
            bang._id = 9;
            bang.title = "Spring babies";
            ArrayList<BangItemVO> bangs = new ArrayList<BangItemVO>();
            bangs.add(bang);
            Intent intent = new Intent(app, RecommendBangActivity.class).putExtra("recommend_bangs", bangs);
            RecommendBangActivity activity = Robolectric.buildActivity(RecommendBangActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));

            RecyclerView list = activity.findViewById(R.id.recommend_bang_recycler_view);
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);
            View row = list.findViewHolderForAdapterPosition(1).itemView;
            assertEquals("Spring babies", ((TextView) row.findViewById(R.id.bang_title)).getText().toString());

            row.findViewById(R.id.join_bang).performClick();
            waitFor(() -> "Joined Spring babies".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(asked.toString(), asked.get(0).contains("do=join_bang") && asked.get(0).contains("bang_id=9"));
            assertTrue(bang.isJoined);

            row.findViewById(R.id.join_bang).performClick();
            waitFor(() -> "Left Spring babies".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(asked.toString(), asked.stream().anyMatch(u -> u.contains("do=exit_bang") && u.contains("bang_id=9")));
            assertTrue(!bang.isJoined);
        } finally {
            server.stop(0);
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
