package com.prinodor.mmbang.parenting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.parenting.vo.BodyWeightEvent;
import com.prinodor.mmbang.vo.BodyWeightVo;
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

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppConfig2;
import unnamed.AppPreferences;

/** The pregnancy weight input, opened as BodyWeightManageActivity does, sends an entered weight; the weight page asks its own paths. */
@RunWith(RobolectricTestRunner.class)
public class BodyWeightInputActivityTest {

    private final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;
    private Application app;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream sent = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) sent.write(buffer, 0, n);
            }
            asked.add(exchange.getRequestURI() + " " + URLDecoder.decode(sent.toString("UTF-8"), "UTF-8"));
            byte[] body = "{\"success\":true,\"data\":{}}".getBytes(StandardCharsets.UTF_8);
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

    private BodyWeightInputActivity open() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        BodyWeightInputActivity.launchWithWeek(caller, 20);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        BodyWeightInputActivity activity = Robolectric.buildActivity(BodyWeightInputActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void enteredWeightAndHeightAreSentThenTheAdviceIsShown() throws Exception {
        BodyWeightInputActivity activity = open();

        ((EditText) activity.findViewById(R.id.et_weight)).setText("55.5");
        ((EditText) activity.findViewById(R.id.et_height)).setText("165");
        activity.findViewById(R.id.bt_get_advice).performClick();
        for (int i = 0; i < 500 && activity.getSupportFragmentManager().findFragmentByTag("tag_get_advice") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(asked.toString(), 1, asked.size());
        assertTrue(asked.toString(), asked.get(0).contains("/weight/pre_pregnancy_update"));
        assertTrue(asked.toString(), asked.get(0).contains("weight=55.5"));
        assertTrue(asked.toString(), asked.get(0).contains("height=165"));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("tag_get_advice"));
    }

    @Test
    public void aWeightOutOfRangeIsNotSent() throws Exception {
        BodyWeightInputActivity activity = open();

        ((EditText) activity.findViewById(R.id.et_weight)).setText("200");
        ((EditText) activity.findViewById(R.id.et_height)).setText("165");
        activity.findViewById(R.id.bt_get_advice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);

        assertTrue(asked.toString(), asked.isEmpty());
        assertEquals("体重超过输入范围啦！", ShadowToast.getTextOfLatestToast());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("tag_get_advice"));
    }

    @Test
    public void theWeightPageAsksTheWeightIndexThenTheRecordedWeek() throws Exception {
        Activity advice = Robolectric.buildActivity(Activity.class).setup().get();
        BodyWeightManageActivity.openPage(advice, 55.5f, 165, 20);
        Robolectric.buildActivity(BodyWeightManageActivity.class, shadowOf(advice).getNextStartedActivity()).setup();
        waitForRequests(1);
        // the ruler page posts this once a day's weight is saved
        BodyWeightEvent saved = new BodyWeightEvent();
        saved.action = BodyWeightEvent.ACTION_UPDATE_WEEK;
        saved.updatedDay = new BodyWeightVo.DayInfo();
        saved.updatedDay.week = 20;
        EventBus.getDefault().post(saved);
        waitForRequests(2);

        assertTrue(asked.toString(), asked.get(0).contains("/weight/index"));
        assertTrue(asked.toString(), asked.get(1).contains("/weight/week") && asked.get(1).contains("week=20"));
    }

    private void waitForRequests(int count) throws InterruptedException {
        for (int i = 0; i < 500 && asked.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
