package com.prinodor.mmbang.kdyz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calrevan.sdk.ui.LogoActivity;
import com.calrevan.sdk.ui.main.EkuSdk;
import com.calrevan.sdk.ui.main.activity.SDKMainActivity;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.vo.UserInfoVO;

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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The doctor consultation: KDYZActivity opens the SDK, whose logo screen signs the user in (/app/mmb_init.json). */
@RunWith(RobolectricTestRunner.class)
public class KDYZActivityTest {
    private final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;
    private volatile String answer;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            }
            asked.add(exchange.getRequestURI().getPath() + " "
                    + URLDecoder.decode(body.toString("UTF-8"), "UTF-8"));
            byte[] reply = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        app.getSharedPreferences(EkuSdk.SETTINGS, Context.MODE_PRIVATE).edit()
                .putString("server_host", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        UserInfoVO user = new UserInfoVO();
        user.user_id = 9;
        app.setUserInfo(user);
        app.openId = "open-9";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Opens KDYZActivity as a signed-in user and its SDK logo screen; returns the logo screen. */
    private LogoActivity openConsultation() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        KDYZActivity kdyz = Robolectric.buildActivity(KDYZActivity.class, new Intent(app, KDYZActivity.class)).setup().get();
        Intent logo = shadowOf(kdyz).getNextStartedActivity();
        assertEquals(LogoActivity.class.getName(), logo.getComponent().getClassName());
        LogoActivity screen = Robolectric.buildActivity(LogoActivity.class, logo).setup().get();
        for (int i = 0; i < 500 && !screen.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, asked.size());
        assertTrue(asked.get(0), asked.get(0).startsWith("/app/mmb_init.json "));
        assertTrue(asked.get(0), asked.get(0).contains("openId=open-9"));
        return screen;
    }

    @Test
    public void theSdkSignsInAndOpensItsHome() throws Exception {
        answer = "{\"code\":0,\"uid\":5,\"key\":\"k5\"}";
        LogoActivity logo = openConsultation();

        Intent home = shadowOf(logo).getNextStartedActivity();
        assertEquals(SDKMainActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void aRefusedSignInClosesTheSdkWithTheServersMessage() throws Exception {
        answer = "{\"code\":3,\"_msg\":\"服务暂停\"}";
        LogoActivity logo = openConsultation();

        assertEquals("服务暂停", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(logo).getNextStartedActivity());
    }
}
