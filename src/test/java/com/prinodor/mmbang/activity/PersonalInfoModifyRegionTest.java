package com.prinodor.mmbang.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.prinodor.mmbang.R;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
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
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.AppConfig2;
import unnamed.AppPreferences;

/** The user's region on the personal info screen: provinces and cities from assets/cities.json, the pick is sent to the server. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoModifyRegionTest {

    @Test
    public void pickingAProvinceThenACitySendsThemAndShowsThem() throws Exception {
        List<String> asked = Collections.synchronizedList(new ArrayList<String>());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            }
            asked.add(exchange.getRequestURI().getPath() + " " + URLDecoder.decode(body.toString("UTF-8"), "UTF-8"));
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

            PersonalInfoModifyActivity screen = Robolectric.buildActivity(PersonalInfoModifyActivity.class).setup().get();
            screen.findViewById(R.id.rl_diqu).performClick();
            AlertDialog provinces = ShadowAlertDialog.getLatestAlertDialog();
            assertArrayEquals(new CharSequence[] {"北京", "上海", "广东", "浙江"}, shadowOf(provinces).getItems());

            shadowOf(provinces).clickOnItem(2);
            AlertDialog cities = ShadowAlertDialog.getLatestAlertDialog();
            assertArrayEquals(new CharSequence[] {"广州", "深圳", "珠海"}, shadowOf(cities).getItems());
            shadowOf(cities).clickOnItem(1);

            assertEquals("广东，深圳", ((TextView) screen.findViewById(R.id.tv_diqu)).getText().toString());
            String request = null;
            for (int i = 0; i < 500 && request == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
                synchronized (asked) {
                    for (String one : asked) if (one.contains("location/update")) request = one;
                }
            }
            assertTrue(asked.toString(), request != null);
            assertTrue(request, request.contains("province=广东") && request.contains("city=深圳"));
        } finally {
            server.stop(0);
        }
    }
}
