/*
 * Opens TemperatureActivity through UrlCtrlUtil's handling of the tool box's app link. It runs
 * against a LocalServer that answers every request with one reading dated today, then waits until
 * AppPreferences marks today saved. The user set on MyApplication has id 5, the same id the
 * preference is read for.
 */
package com.prinodor.mmbang.parenting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.prinodor.mmbang.activity.LocalServer;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.vo.UserInfoVO;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppPreferences;

/** The temperature chart, opened from the tool box's app link: today's reading from the server marks today as recorded. */
@RunWith(RobolectricTestRunner.class)
public class TemperatureActivityTest {

    private LocalServer server;

    @Before
    public void startServer() throws Exception {
        // Every request gets the same answer; the date is formatted as yyyyMMdd each time a
        // request is answered, so the reading is dated on the day it is served.
        server = new LocalServer(request -> "{\"success\":true,\"data\":{\"items\":[{\"date\":\""
                + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + "\",\"bbt\":36.6,\"period_type\":1}]}}");
    }

    @After
    public void stopServer() {
        server.close();
    }

    @Test
    public void todaysReadingFromTheServerMarksTodayRecorded() throws Exception {
        UserInfoVO user = new UserInfoVO();
        user.user_id = 5;
        // The id 5 set here is the id later passed to isTodaySaved.
        MyApplication.getInstance().setUserInfo(user);
        Activity toolbox = Robolectric.buildActivity(Activity.class).setup().get();
        UrlCtrlUtil.startActivity(toolbox, "exampleapp://app/v1/bbt");
        Intent next = shadowOf(toolbox).getNextStartedActivity();
        // The link must resolve to TemperatureActivity, so building from this intent opens what
        // the link would open.
        assertEquals(TemperatureActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(TemperatureActivity.class, next).setup();

        Application app = RuntimeEnvironment.getApplication();
        // The wait's result is not asserted; the chart request and the saved flag are both checked
        // after it.
        LocalServer.waitFor(Duration.ZERO, () -> AppPreferences.isTodaySaved(app, 5, false));
        assertTrue(server.asked.toString(), server.asked.stream().anyMatch(a -> a.startsWith("/byrl/mobile/bbt/chart")));
        assertTrue(AppPreferences.isTodaySaved(app, 5, false));
    }
}
