/*
 * Drives the app's launch under Robolectric, one test at a time, by building each screen from the
 * intent the previous one recorded on the Application's shadow. Each test first clears the shared
 * state left in static fields and the cache so that it starts as a first run. Network work runs on
 * other threads, so the tests alternate between idling the main looper and sleeping until a
 * started screen or an expected text appears. Two tests serve the app from local servers whose SMS
 * codes are read back by reflection. The private texts walk turns a screen into a searchable
 * string of its visible texts.
 */
package com.prinodor.mmbang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.login.ActivityLogin;
import com.prinodor.mmbang.login.ActivitySetArea;
import com.prinodor.mmbang.login.selectstate.SelectStatusActivity;

import appserver.AppServer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.calrevan.sdk.ui.main.EkuSdk;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppConfig2;
import unnamed.AppPreferences;
import unnamed.CacheUtils;
import unnamed.HomeFragment;

/**
 * The program's start: the manifest's Application, the launcher SplashActivity, then MainActivity; a newcomer's
 * first launch goes on to the status and area steps, then signs up by SMS.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Each test has an Application of its own: the settings singleton must not keep an earlier one,
     * nor the home page an earlier test's first feed load, nor the app's database (which outlives the
     * Application) the user of an earlier test's sign-in.
     */
    @Before
    public void forgetEarlierSettings() throws Exception {
        // getDeclaredField with setAccessible reaches the static field whatever its access;
        // setting it to null on a null target (static) makes the next use of AppConfig2 build a
        // new one.
        Field instance = AppConfig2.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The flag is static, so it survives from one test to the next unless it is set back here.
        HomeFragment.shouldRefreshOnLoad = true;
        CacheUtils.putString(CacheUtils.LOGIN_INFO_KEY, "");
    }

    /**
     * Needs no server: a stored session id and key are enough for the splash to choose the main
     * screen.
     */
    @Test
    public void splashWithASessionOpensTheMainScreen() {
        // The assertion checks that Robolectric built the manifest's Application class, which the
        // later calls on MyApplication rely on.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        AppPreferences.saveSessionId(app, "5");
        AppPreferences.saveSessionKey(app, "7");

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Advances the paused main looper's clock by 1.6 s, so any task the splash posted with a
        // delay up to that runs now; a plain idle() would run only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));

        // getNextStartedActivity removes the intent it returns, so calling it again yields the
        // next start or null.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        // The main screen is built from the splash's own intent, so it sees the same extras the
        // app would pass.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder shown = new StringBuilder();
        texts(main.getWindow().getDecorView(), shown);
        System.out.println("The main screen shows:" + shown);
        // Only checks that something is shown; the println leaves the texts in the test output for
        // a reader.
        assertTrue(shown.length() > 0);
    }

    @Test
    public void firstLaunchLogsInAsGuestAndTheMainScreenShowsTheHomeFeed() throws Exception {
        // start(0)'s result is appended as the port, so the host is whatever port the server
        // reports; stop() in the finally releases it even when an assertion fails.
        AppServer server = new AppServer("stubs/server/data.json");
        String host = "http://127.0.0.1:" + server.start(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Both the app's preferences and the SDK's settings file point at the local server;
            // commit() writes synchronously, so the values are stored before the splash reads
            // them.
            AppPreferences.putString(app, "host_url", host);
            AppPreferences.putString(app, "baby_url", host);
            app.getSharedPreferences(EkuSdk.SETTINGS, 0).edit().putString("server_host", host)
                    .putString("res_server_host", host).commit();

            ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
            Intent next = null;
            // Each round runs what background threads have posted to the main looper, checks for a
            // started screen, then sleeps 20 ms to let those threads progress; 500 rounds give up
            // after about ten seconds of sleep.
            for (int i = 0; i < 500 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(app).getNextStartedActivity();
                Thread.sleep(20);
            }
            // parseLong throws on a non-numeric id, so the assertion needs a numeric, positive
            // session id saved by the guest sign-in.
            assertTrue(Long.parseLong(AppPreferences.getSessionId(app)) > 0);
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(splash.get().isFinishing());

            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            // The expected title comes from the same stub file the server answers with, so editing
            // the feed there does not break the test.
            JSONArray feed = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")),
                    StandardCharsets.UTF_8)).getJSONArray("feed");
            String title = feed.getJSONObject(0).getJSONObject("content").getString("title");
            StringBuilder shown = new StringBuilder();
            // shown is emptied before each walk, so the title must appear in a single walk and not
            // be pieced together from earlier rounds.
            for (int i = 0; i < 500 && shown.indexOf(title) < 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
                shown.setLength(0);
                texts(main.getWindow().getDecorView(), shown);
            }
            System.out.println("The main screen shows:" + shown);
            assertTrue(shown.toString(), shown.indexOf(title) >= 0);

            // A newcomer's status step, as a guest: expecting, on a chosen due date; once saved, the next step opens.
            Intent step;
            // Starts recorded before the status screen are drained and dropped; a null ends the
            // loop, and the assertion below then fails.
            do {
                step = shadowOf(app).getNextStartedActivity();
            } while (step != null && !SelectStatusActivity.class.getName().equals(step.getComponent().getClassName()));
            assertTrue(step != null);
            SelectStatusActivity status = Robolectric.buildActivity(SelectStatusActivity.class, step).setup().get();
            status.findViewById(R.id.pregnancy).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            status.findViewById(R.id.txtExpectedDate).performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // DatePickerDialog months count from 0, so 5 here is the sixth month.
            picker.updateDate(2027, 5, 1);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling lets the picker's callback write the chosen date into the screen before
            // Confirm reads it.
            shadowOf(Looper.getMainLooper()).idle();
            status.findViewById(R.id.btnConfirm).performClick();
            Intent saved = null;
            // Saving goes through the server, so the next screen is polled for as at the splash
            // rather than read at once.
            for (int i = 0; i < 500 && saved == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
                saved = shadowOf(app).getNextStartedActivity();
            }
            assertTrue(String.valueOf(saved), saved != null && ActivitySetArea.class.getName().equals(saved.getComponent().getClassName()));

            // The area step: locating fails here, so the chooser opens; its first province and city are sent, then the main screen.
            ActivitySetArea area = Robolectric.buildActivity(ActivitySetArea.class, saved).setup().get();
            // The location lookup fails in the test environment, so the chooser dialog is awaited;
            // its OK sends the province and city that are selected first by default.
            assertTrue(LocalServer.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.addr_choose_ok) != null));
            ShadowDialog.getLatestDialog().findViewById(R.id.addr_choose_ok).performClick();
            area.findViewById(R.id.enter).performClick();
            // peekNextStartedActivity leaves the intent in place, so the following line can still
            // take it with getNextStartedActivity.
            assertTrue(LocalServer.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
            assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

            // The newcomer signs up by SMS: the status chosen as a guest stays, the home page shows it, and 我的状态 opens the baby.
            ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
            ((TextView) login.findViewById(R.id.et_phone_number)).setText("13900000009");
            // The SMS request reaches the server off the main thread; the code only appears in the
            // server's smsCodes map, keyed by phone number, once that request has been handled.
            login.findViewById(R.id.tv_get_sms_code).performClick();
            // ReflectionHelpers reads the field by name whatever its access; the map is the
            // server's live one, so later entries show up in it.
            Map<String, String> codes = ReflectionHelpers.getField(server, "smsCodes");
            assertTrue(LocalServer.waitFor(() -> codes.containsKey("13900000009")));
            ((TextView) login.findViewById(R.id.et_sms_code)).setText(codes.get("13900000009"));
            login.findViewById(R.id.btn_confirm).performClick();
            // The login screen finishing after Confirm is what marks the sign-up as accepted.
            assertTrue(LocalServer.waitFor(login::isFinishing));
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            // (?s) lets . match line breaks, so the whole text matches if it contains a bracketed
            // entry such as "[孕12周3天]", with week and day given as digits.
            boolean kept = LocalServer.waitFor(() -> LocalServer.texts(home.getWindow().getDecorView()).matches("(?s).*\\[孕\\d+周\\d+天].*"));
            assertTrue(LocalServer.texts(home.getWindow().getDecorView()), kept);
            PersonalInfoModifyActivity info = Robolectric.buildActivity(PersonalInfoModifyActivity.class).setup().get();
            info.findViewById(R.id.rl_wodezhuangtai).performClick();
            assertEquals(BabyEditActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aNewcomerWhoSignsUpWithoutAStatusOpensTheStatusStepFromTheProfile() throws Exception {
        // Try-with-resources closes the StandIn when the block ends, also after a failed
        // assertion.
        try (StandIn standIn = new StandIn(null, null)) {
            Application app = RuntimeEnvironment.getApplication();
            // The first launch: the splash signs in a guest, the main screen opens and offers the status screen.
            Robolectric.buildActivity(SplashActivity.class).setup();
            assertTrue(LocalServer.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
            MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            // The null check keeps getComponent off a missing intent; String.valueOf(null) gives
            // "null", which never equals the class name, so the wait goes on.
            assertTrue(LocalServer.waitFor(() -> SelectStatusActivity.class.getName().equals(String.valueOf(shadowOf(app).peekNextStartedActivity()
                    == null ? null : shadowOf(app).peekNextStartedActivity().getComponent().getClassName()))));
            SelectStatusActivity status = Robolectric.buildActivity(SelectStatusActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

            // 登录/注册 with no status chosen: a new phone number signs up by SMS.
            status.findViewById(R.id.login_or_regiest).performClick();
            // The login screen is built from the status screen's own intent, taken after the tap
            // on login_or_regiest recorded it.
            ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class, shadowOf(app).getNextStartedActivity()).setup().get();
            ((TextView) login.findViewById(R.id.et_phone_number)).setText("13900000008");
            login.findViewById(R.id.tv_get_sms_code).performClick();
            // The SMS codes sit in the map of the server held in the StandIn's field "server", so
            // both fields are read by reflection.
            Map<String, String> codes = ReflectionHelpers.getField(ReflectionHelpers.getField(standIn, "server"), "smsCodes");
            assertTrue(LocalServer.waitFor(() -> codes.containsKey("13900000008")));
            ((TextView) login.findViewById(R.id.et_sms_code)).setText(codes.get("13900000008"));
            login.findViewById(R.id.btn_confirm).performClick();
            assertTrue(LocalServer.waitFor(login::isFinishing));

            // 我, the profile, then 我的状态: the status step opens.
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(main.getWindow().getDecorView()).contains("[我]")));
            main.findViewById(R.id.menu_main_ll_me).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Clears earlier recorded starts so that the intent taken below is the one started by
            // the edit tap.
            shadowOf(app).clearNextStartedActivities();
            main.findViewById(R.id.fragment_user_centre_iv_edit).performClick();
            PersonalInfoModifyActivity info = Robolectric.buildActivity(PersonalInfoModifyActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            info.findViewById(R.id.rl_wodezhuangtai).performClick();
            Intent state = shadowOf(app).getNextStartedActivity();
            assertEquals(BabyPregnancyActivity.class.getName(), state.getComponent().getClassName());

            // 怀孕, a due date in 100 days, 保存: the baby is added, and the user reloaded from the server is expecting (role 2).
            Robolectric.buildActivity(BabyPregnancyActivity.class, state).setup().get().findViewById(R.id.baby_pregnant_ll).performClick();
            BabyEditActivity edit = Robolectric.buildActivity(BabyEditActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            edit.findViewById(R.id.pregnant_day).performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // LocalDate months run 1 to 12 and the picker's from 0 to 11, hence the minus one: a
            // due date in March gives 3 from getMonthValue and 2 to updateDate.
            java.time.LocalDate due = java.time.LocalDate.now().plusDays(100);
            picker.updateDate(due.getYear(), due.getMonthValue() - 1, due.getDayOfMonth());
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            edit.findViewById(R.id.save_baby_tv).performClick();
            assertTrue(LocalServer.waitFor(edit::isFinishing));
            // getUserInfo() returns the user as reloaded after saving, so role 2 shows the server
            // took the new baby.
            assertEquals(2, MyApplication.getInstance().getUserInfo().role);
        }
    }

    /**
     * Walks the view tree depth first and appends " [text]" for each visible TextView with text,
     * so two labels "A" and "B" give " [A] [B]". A view that is not VISIBLE is skipped together
     * with all its children. For an AdapterView the adapter builds every row, including rows off
     * screen, and its attached children are not walked, since the else-if keeps them from being
     * counted twice.
     */
    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            Adapter rows = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; i < rows.getCount(); i++) {
                // A null convertView makes the adapter inflate a new row each time, so the walk
                // does not reuse or change the list's own rows.
                texts(rows.getView(i, null, (ViewGroup) view), out);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
