package com.prinodor.mmbang.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.business.record.model.model.RecordItem;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppConfig2;
import unnamed.AppPreferences;

/** The record home of another user, opened as OtherPeopleFragment does, loads its records from the server. */
@RunWith(RobolectricTestRunner.class)
public class RecordHomeActivityTest {

    private final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
    private volatile String answer;
    private HttpServer server;
    private Application app;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        app = RuntimeEnvironment.getApplication();
        AppPreferences.putString(app, "host_url", "http://127.0.0.1:" + server.getAddress().getPort());
        // AppConfig2 keeps the context of the first test's application: start it anew on this one's.
        ReflectionHelpers.setStaticField(AppConfig2.class, "instance", null);
        AppConfig2.getInstance(app).refreshBackupDomains();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void recordsFromTheServerAreListed() throws Exception {
        answer = "{\"success\":true,\"data\":{\"is_more\":false,"
                + "\"source\":{\"name\":\"Xiaoyu's tree house\",\"user_name\":\"Xiaoyu\",\"pic\":\"\",\"share_url\":\"\"},"
                + "\"items\":[{\"type\":0,\"info\":{\"id\":\"501\",\"bang_id\":3,\"content\":\"First steps today\","
                + "\"date_format\":\"2026-12-01\",\"images\":[],\"share\":{\"url\":\"\"}},"
                + "\"comments\":{\"quantity\":0,\"posts\":[]},\"flowers\":{\"quantity\":2,\"is_flowered\":false}}]}}";
        RecordHomeActivity activity = open();

        assertTrue(asked.toString(), asked.get(0).contains("record/mobile/v1/index"));
        assertTrue(asked.toString(), asked.get(0).contains("uid=99"));
        List<RecordItem> rows = rows(activity);
        assertEquals(2, rows.size());
        assertEquals("First steps today", rows.get(0).info.content);
        assertEquals(2, rows.get(1).type); // the end marker: no more pages
        assertEquals("Xiaoyu's tree house", ((TextView) activity.getNaviTitleView()).getText().toString());
    }

    @Test
    public void noRecordsShowsTheEmptyRow() throws Exception {
        answer = "{\"success\":true,\"data\":{\"is_more\":false,\"items\":[]}}";
        RecordHomeActivity activity = open();

        List<RecordItem> rows = rows(activity);
        assertEquals(1, rows.size());
        assertEquals(1, rows.get(0).type);
    }

    private RecordHomeActivity open() throws Exception {
        Activity otherPeople = Robolectric.buildActivity(Activity.class).setup().get();
        RecordHomeActivity.start(otherPeople, 99, "other_ucenter");
        Intent intent = shadowOf(otherPeople).getNextStartedActivity();
        RecordHomeActivity activity = Robolectric.buildActivity(RecordHomeActivity.class, intent).setup().get();
        for (int i = 0; i < 500 && (asked.isEmpty() || rows(activity).isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static List<RecordItem> rows(RecordHomeActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.lv_records);
        ListAdapter adapter = list.getAdapter();
        List<RecordItem> rows = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            rows.add((RecordItem) adapter.getItem(i));
        }
        return rows;
    }
}
