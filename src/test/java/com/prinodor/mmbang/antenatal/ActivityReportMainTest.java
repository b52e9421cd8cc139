package com.prinodor.mmbang.antenatal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.LocalServer;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.common.UrlCtrlUtil;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.CacheUtils;
import unnamed.UserInfoParser;

/** The antenatal reports, opened from their app link by a user with a record: the reports of each week are listed. */
@RunWith(RobolectricTestRunner.class)
public class ActivityReportMainTest {

    private LocalServer server;

    @Before
    public void startServer() throws Exception {
        server = new LocalServer(request -> request.contains("get_chanjian")
                ? "{\"success\":true,\"data\":{\"record_id\":3,\"child_birthday\":\"2027-03-01\"}}"
                : "{\"success\":true,\"data\":{\"weeks\":[{\"title\":\"12周\",\"reports\":[{\"group_name\":\"B超\",\"report_name\":\"NT检查\"}]}]}}");
    }

    @After
    public void stopServer() {
        server.close();
    }

    @Test
    public void theLinkOpensTheReportsOfEachWeek() throws Exception {
        String login = "{\"success\":true,\"user_info\":{\"user_id\":5,\"empty_password\":false}}";
        CacheUtils.putString(CacheUtils.LOGIN_INFO_KEY, login);
        MyApplication.getInstance().setUserInfo(UserInfoParser.parseUserInfo(login));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UrlCtrlUtil.startActivity(from, "exampleapp://app/usercenter/babycj/list");
        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            next = shadowOf(from).getNextStartedActivity();
        }
        assertEquals(ActivityReportMain.class.getName(), next.getComponent().getClassName());

        ActivityReportMain reports = Robolectric.buildActivity(ActivityReportMain.class, next).setup().get();
        LocalServer.waitFor(Duration.ZERO, () -> reports.findViewById(R.id.layout_antental_report_item_txt2) != null);
        assertEquals("NT检查", ((TextView) reports.findViewById(R.id.layout_antental_report_item_txt2)).getText().toString());
        assertEquals("B超", ((TextView) reports.findViewById(R.id.layout_antental_report_item_txt3)).getText().toString());
    }
}
