package com.prinodor.mmbang.o2o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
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

/** Outings: the scenic list that a search opens loads its places from the server; a place opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class ActivityO2OScenicListTest {

    @Test
    public void searchResultsShowTheServersPlacesAndAPlaceOpensItsDetail() throws Exception {
        List<String> asked = Collections.synchronizedList(new ArrayList<String>());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            byte[] body = ("{\"success\":true,\"data\":{\"is_more\":false,\"items\":["
                    + "{\"_id\":5,\"type\":1,\"title\":\"City Zoo\",\"brief\":\"Pandas\",\"dist\":\"2km\"},"
                    + "{\"_id\":6,\"type\":1,\"title\":\"Zoo Farm\",\"brief\":\"Goats\",\"dist\":\"9km\"}]}}")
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
            // AppConfig2 keeps the context of the first test's application: start it anew on this one's.
            ReflectionHelpers.setStaticField(AppConfig2.class, "instance", null);
            AppConfig2.getInstance(app).refreshBackupDomains();

            // As ActivityO2OSearch opens it for a search.
            Intent intent = new Intent(app, ActivityO2OScenicList.class);
            intent.putExtra("type", "TYPE_SEARCH");
            intent.putExtra("key_word", "zoo");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ActivityO2OScenicList list = Robolectric.buildActivity(ActivityO2OScenicList.class, intent).setup().get();
            ListView places = (ListView) list.findViewById(R.id.listView);
            String shown = "";
            for (int i = 0; i < 500 && !shown.contains("Zoo Farm"); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
                shown = rows(places);
            }

            String first = asked.get(0);
            assertTrue(first, first.startsWith("/o2o/mobile/scene/list"));
            assertTrue(first, first.contains("key_word=zoo"));
            assertTrue(shown, shown.contains("City Zoo"));
            assertEquals("zoo", ((TextView) list.findViewById(R.id.title_edit)).getText().toString());

            // The list's first row is its pull header, so the first place is row 1.
            places.performItemClick(null, 1, 1);
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(ActivityScenicDetail.class.getName(), next.getComponent().getClassName());
            assertEquals(5, next.getIntExtra("scene_id", 0));
            assertEquals("City Zoo", next.getStringExtra("scene_title"));
        } finally {
            server.stop(0);
        }
    }

    /** The texts of every row the list's adapter builds. */
    private static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        if (list.getAdapter() == null) return "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row != null) texts(row, out);
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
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
