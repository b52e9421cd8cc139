package com.prinodor.mmbang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.vo.UserInfoVO;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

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

/** The menses calendar, opened as the home page's baby status view does, shows today's state from the server. */
@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {

    private final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;
    private Application app;

    @Before
    public void startServer() throws Exception {
        final String today = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(Calendar.getInstance().getTime());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String uri = exchange.getRequestURI().toString();
            asked.add(uri);
            String answer = uri.contains("calendar/record")
                    ? "{\"success\":true,\"data\":{\"items\":{\"" + today + "\":{\"period_type\":0,\"can_mark_menses_start\":1}},"
                        + "\"menses\":{\"cycle\":28,\"duration\":5,\"duration_range\":[4,6]},\"current_menses\":[]}}"
                    : "{\"success\":true,\"data\":{}}";
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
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
    public void todaysStateFromTheServerIsShown() throws Exception {
        UserInfoVO user = new UserInfoVO();
        user.user_id = 7;
        MyApplication.getInstance().setUserInfo(user);

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        home.startActivity(new Intent(home, CalendarActivity.class));
        Intent intent = shadowOf(home).getNextStartedActivity();
        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class, intent).setup().get();
        TextView mensesText = (TextView) activity.findViewById(R.id.menses_tv);
        for (int i = 0; i < 500 && !"大姨妈来了".contentEquals(mensesText.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        String month = new SimpleDateFormat("yyyyMM", Locale.CHINA).format(Calendar.getInstance().getTime());
        assertTrue(asked.toString(), asked.toString().contains("byrl/mobile/calendar/record"));
        assertTrue(asked.toString(), asked.toString().contains("date=" + month));
        assertEquals("大姨妈来了", mensesText.getText().toString());
    }
}
