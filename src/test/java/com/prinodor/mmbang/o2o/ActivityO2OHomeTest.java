package com.prinodor.mmbang.o2o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.vo.UserInfoVO;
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

/** The outing home: its tabs show the user's favourite places and the user's page, whose picture entry opens the image wall. */
@RunWith(RobolectricTestRunner.class)
public class ActivityO2OHomeTest {

    @Test
    public void homeTabsShowTheFavouritesAndTheUsersPageWhosePicturesOpenTheWall() throws Exception {
        List<String> asked = Collections.synchronizedList(new ArrayList<String>());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            byte[] body = "{\"success\":true,\"data\":{\"is_more\":false,\"items\":[{\"_id\":5,\"title\":\"City Zoo\"}]}}"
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
            UserInfoVO user = new UserInfoVO();
            user.user_id = 9;
            ((MyApplication) app).setUserInfo(user);

            // As the outing splash's "skip" opens it.
            ActivityO2OHome home = Robolectric.buildActivity(ActivityO2OHome.class, new Intent(app, ActivityO2OHome.class)).setup().get();
            for (int i = 0; i < 500 && asked.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue(asked.toString(), asked.get(0).startsWith("/o2o/mobile/favorite/scenes"));
            assertTrue(asked.toString(), asked.get(0).contains("user_id=9"));
            ViewGroup bar = (ViewGroup) ((LinearLayout) home.findViewById(R.id.tabs_ll)).getChildAt(0);
            assertEquals("收藏", ((TextView) bar.getChildAt(0)).getText().toString());
            assertEquals("我的", ((TextView) bar.getChildAt(1)).getText().toString());

            bar.getChildAt(1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, home.getTabIndex());
            View pictures = find(home.findViewById(R.id.tab_content), "我的图片");
            pictures.performClick();
            Intent wall = shadowOf(home).getNextStartedActivity();
            assertEquals(ActivityMyImageWall.class.getName(), wall.getComponent().getClassName());

            asked.clear();
            Robolectric.buildActivity(ActivityMyImageWall.class, wall).setup();
            for (int i = 0; i < 500 && asked.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue(asked.toString(), asked.get(0).startsWith("/o2o/mobile/user/pictures"));
            assertTrue(asked.toString(), asked.get(0).contains("user_id=9"));
        } finally {
            server.stop(0);
        }
    }

    /** The shown view whose text is text. */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
