package com.prinodor.mmbang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.nineoclock.CouponActivity;
import com.prinodor.mmbang.recipe.ActivityOrderGroup;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The personal centre tab: its order, coupon and trial rows, then the settings and the about page. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityMeTabTest {

    private static final String HOME = "{\"success\":true,\"data\":{\"labels\":[{\"key\":\"home\",\"name\":\"Home\"},"
            + "{\"key\":\"usercenter\",\"name\":\"Me\"}]}}";

    @Test
    public void theRowsOpenTheirScreensAndTheSettingsShowSignOutAndVersion() throws Exception {
        try (LocalServer server = new LocalServer(request -> request.contains("home/mobile/v3/index") ? HOME : "{\"success\":false}")) {
            Application app = RuntimeEnvironment.getApplication();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The home tab's answer brings the tabs the main screen may switch to.
            LocalServer.waitFor(() -> server.wasAsked("home/mobile/v3/index"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            main.findViewById(R.id.menu_main_ll_me).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            int[] rows = {R.id.fragment_user_centre_rl_order, R.id.fragment_user_centre_rl_ticket,
                    R.id.fragment_user_centre_rl_try, R.id.fragment_user_centre_rl_seting};
            Class<?>[] screens = {ActivityOrderGroup.class, CouponActivity.class, ActivityMyTrial.class, SettingActivity.class};
            Intent opened = null;
            for (int i = 0; i < rows.length; i++) {
                main.findViewById(rows[i]).performClick();
                opened = shadowOf(app).getNextStartedActivity();
                assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            }

            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, opened).setup().get();
            assertEquals(app.getString(R.string.log_out), ((TextView) settings.findViewById(R.id.bt_exit_login)).getText().toString());
            assertEquals("V5.2.0", ((TextView) settings.findViewById(R.id.versiontxt)).getText().toString());
            settings.findViewById(R.id.rl_about).performClick();
            SettingActivity about = Robolectric.buildActivity(SettingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            assertEquals("V5.2.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        }
    }
}
