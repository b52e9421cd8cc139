package com.prinodor.mmbang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.nineoclock.CouponActivity;
import com.prinodor.mmbang.recipe.ActivityOrderGroup;
import com.prinodor.mmbang.vo.BabyItemVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import unnamed.ActionManager;

/**
 * The personal centre tab: the egg over it, its order, coupon and trial rows, the baby row, then the settings and the
 * about page.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityMeTabTest {

    private static final String HOME = "{\"success\":true,\"data\":{\"labels\":[{\"key\":\"home\",\"name\":\"Home\"},"
            + "{\"key\":\"usercenter\",\"name\":\"Me\"}]}}";

    private static final String EGG = "{\"success\":true,\"data\":{\"type\":\"0\",\"is_show\":true,\"place\":\"4\",\"uniqid\":\"u1\"}}";

    @Test
    public void theRowsOpenTheirScreensAndTheSettingsShowSignOutAndVersion() throws Exception {
        try (LocalServer server = new LocalServer(request -> request.contains("home/mobile/v3/index") ? HOME
                : request.contains("rain/show") && request.contains("place=4") ? EGG : "{\"success\":false}")) {
            Application app = RuntimeEnvironment.getApplication();
            BabyItemVO baby = new BabyItemVO();
            baby.baby_id = "3";
            baby.baby_name = "Doudou";
            ((MyApplication) app).getUserInfo().babies.add(baby);
            // The egg shakes without end: frames come only as the clock moves.
            ShadowChoreographer.setPaused(true);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The home tab's answer brings the tabs the main screen may switch to; its egg request comes
            // back first, as ActionManager drops a request made while another is out.
            LocalServer.waitFor(() -> LocalServer.texts(main.getWindow().getDecorView()).contains("[Me]")
                    && server.wasAsked("place=1") && (boolean) ReflectionHelpers.getField(ActionManager.getInstance(), "requesting"));
            main.findViewById(R.id.menu_main_ll_me).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The egg the server offers floats over the personal centre.
            assertTrue(server.asked.toString(), LocalServer.waitFor(() -> main.findViewById(R.id.ll_action_view) != null));

            int[] rows = {R.id.fragment_user_centre_rl_order, R.id.fragment_user_centre_rl_ticket,
                    R.id.fragment_user_centre_rl_try, R.id.fragment_user_centre_rl_seting};
            Class<?>[] screens = {ActivityOrderGroup.class, CouponActivity.class, ActivityMyTrial.class, SettingActivity.class};
            Intent opened = null;
            for (int i = 0; i < rows.length; i++) {
                main.findViewById(rows[i]).performClick();
                opened = shadowOf(app).getNextStartedActivity();
                assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            }
            // The user's baby row opens that baby's editor.
            main.findViewById(R.id.widget_baby_info_rl_babyInfo).performClick();
            Intent edit = shadowOf(app).getNextStartedActivity();
            assertEquals(BabyEditActivity.class.getName(), edit.getComponent().getClassName());
            assertEquals("3", ((BabyItemVO) edit.getSerializableExtra("baby")).baby_id);

            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, opened).setup().get();
            assertEquals(app.getString(R.string.log_out), ((TextView) settings.findViewById(R.id.bt_exit_login)).getText().toString());
            assertEquals("V5.2.0", ((TextView) settings.findViewById(R.id.versiontxt)).getText().toString());
            settings.findViewById(R.id.rl_about).performClick();
            SettingActivity about = Robolectric.buildActivity(SettingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            assertEquals("V5.2.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        }
    }
}
