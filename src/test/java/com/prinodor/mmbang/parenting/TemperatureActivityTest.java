package com.prinodor.mmbang.parenting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.vo.UserInfoVO;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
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

/** The temperature chart, opened from the tool box's app link: today's reading from the server marks today as recorded. */
@RunWith(RobolectricTestRunner.class)
public class TemperatureActivityTest {

    private final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            String today = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
            byte[] body = ("{\"success\":true,\"data\":{\"items\":[{\"date\":\"" + today + "\",\"bbt\":36.6,\"period_type\":1}]}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        AppPreferences.putString(app, "host_url", "http://127.0.0.1:" + server.getAddress().getPort());
        ReflectionHelpers.setStaticField(AppConfig2.class, "instance", null);
        AppConfig2.getInstance(app).refreshBackupDomains();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void todaysReadingFromTheServerMarksTodayRecorded() throws Exception {
        UserInfoVO user = new UserInfoVO();
        user.user_id = 5;
        MyApplication.getInstance().setUserInfo(user);
        Activity toolbox = Robolectric.buildActivity(Activity.class).setup().get();
        UrlCtrlUtil.startActivity(toolbox, "exampleapp://app/v1/bbt");
        Intent next = shadowOf(toolbox).getNextStartedActivity();
        assertEquals(TemperatureActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(TemperatureActivity.class, next).setup();

        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 500 && !AppPreferences.isTodaySaved(app, 5, false); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(asked.toString(), asked.contains("/byrl/mobile/bbt/chart"));
        assertTrue(AppPreferences.isTodaySaved(app, 5, false));
    }
}
