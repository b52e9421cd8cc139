/*
 * Covers four profile edits. The info screen picks a region from two list dialogs, and it saves an
 * introduction and a phone number through their own screens. A guest picks an area on a wheel
 * dialog, and a newly signed-up user taps the nickname row. The region and wheel tests use a
 * LocalServer that gives one answer to everything and check only the requests. The other two run
 * against StandIn, whose data decides which numbers are taken and whether renaming is allowed.
 */
package com.prinodor.mmbang.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.login.ActivityBindPhone;
import com.prinodor.mmbang.login.ActivityLogin;
import com.prinodor.mmbang.login.ActivitySetDescription;
import com.prinodor.mmbang.login.ActivitySetArea;
import com.prinodor.mmbang.login.ActivitySetName;
import com.prinodor.mmbang.widget.wheelview.WheelView;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The user's region on the personal info screen, and a guest's area on its own screen's wheel chooser: provinces and
 * cities from assets/cities.json, the pick is sent to the server; against the server stand-in, a nameless newcomer gets the
 * name editor, and a talent's introduction and a new phone number are saved.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoModifyRegionTest {

    @Test
    public void pickingAProvinceThenACitySendsThemAndShowsThem() throws Exception {
        // The answer {} carries no success flag; the test checks only what was sent and what the
        // screen shows.
        try (LocalServer server = new LocalServer(request -> "{}")) {
            PersonalInfoModifyActivity screen = Robolectric.buildActivity(PersonalInfoModifyActivity.class).setup().get();
            screen.findViewById(R.id.rl_diqu).performClick();
            AlertDialog provinces = ShadowAlertDialog.getLatestAlertDialog();
            // Provinces appear in the order of assets/cities.json. Index 2 is 广东, and in its city
            // list index 1 is 深圳.
            assertArrayEquals(new CharSequence[] {"北京", "上海", "广东", "浙江"}, shadowOf(provinces).getItems());

            shadowOf(provinces).clickOnItem(2);
            AlertDialog cities = ShadowAlertDialog.getLatestAlertDialog();
            assertArrayEquals(new CharSequence[] {"广州", "深圳", "珠海"}, shadowOf(cities).getItems());
            shadowOf(cities).clickOnItem(1);

            // The province and city are joined by a full-width comma. The text is checked before
            // any wait for the server.
            assertEquals("广东，深圳", ((TextView) screen.findViewById(R.id.tv_diqu)).getText().toString());
            LocalServer.waitFor(Duration.ZERO, () -> server.wasAsked("location/update"));
            // Requests are decoded so the Chinese names can be matched. orElse(null) lets the next
            // assertion print the whole log when nothing matched.
            String request = server.asked.stream().filter(one -> one.contains("location/update"))
                    .map(one -> URLDecoder.decode(one, StandardCharsets.UTF_8)).findFirst().orElse(null);
            assertTrue(server.asked.toString(), request != null);
            assertTrue(request, request.contains("province=广东") && request.contains("city=深圳"));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aTalentSavesAnIntroductionAndBindsANumberNoOtherUserHas() throws Exception {
        try (StandIn server = new StandIn("阿福爸爸", "secret2")) {
            Application app = RuntimeEnvironment.getApplication();
            // The profile as the me tab opens it for a talent: 个人简介, written and saved, reads as the server now keeps it.
            PersonalInfoModifyActivity screen = Robolectric.buildActivity(PersonalInfoModifyActivity.class, new Intent(app, PersonalInfoModifyActivity.class)
                    .putExtra("is_talent", MyApplication.getInstance().getUserInfo().is_talent)).setup().get();
            // The introduction row starts ActivitySetDescription for a result. Its result code is
            // handed back with null data, so the profile must get the saved text from somewhere
            // other than the result.
            screen.findViewById(R.id.rl_desc).performClick();
            ShadowActivity.IntentForResult edit = shadowOf(screen).getNextStartedActivityForResult();
            ActivitySetDescription description = Robolectric.buildActivity(ActivitySetDescription.class, edit.intent).setup().get();
            ((TextView) description.findViewById(R.id.editPersonalDesc)).setText("两岁男孩的爸爸");
            description.findViewById(R.id.btnConfirm).performClick();
            assertTrue(LocalServer.waitFor(description::isFinishing));
            shadowOf(screen).receiveResult(edit.intent, shadowOf(description).getResultCode(), null);
            TextView shown = screen.findViewById(R.id.tv_personal_desc);
            // isShown also needs the view and all its parents to be visible, not just filled in.
            assertTrue(LocalServer.waitFor(() -> "两岁男孩的爸爸".contentEquals(shown.getText())) && shown.isShown());

            // 绑定手机, 修改号码: another user's number is refused; a new one takes the code sent to it and then shows.
            screen.findViewById(R.id.rl_mobile).performClick();
            // The positive button of the dialog the mobile row opens starts ActivityBindPhone.
            // That start is recorded on the application, so the intent is read from the
            // application's shadow.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ActivityBindPhone bind = Robolectric.buildActivity(ActivityBindPhone.class, shadowOf(app).getNextStartedActivity()).setup().get();
            TextView number = bind.findViewById(R.id.et_phone_number);
            number.setText("13800000001");
            bind.findViewById(R.id.tv_get_sms_code).performClick();
            assertTrue(LocalServer.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast())));
            number.setText("13900000007");
            bind.findViewById(R.id.tv_get_sms_code).performClick();
            // The codes AppServer sent are read from its private smsCodes map, reached through
            // StandIn's private server field, so the test can type the real code.
            Map<String, String> codes = ReflectionHelpers.getField(ReflectionHelpers.getField(server, "server"), "smsCodes");
            assertTrue(LocalServer.waitFor(() -> codes.containsKey("13900000007")));
            ((TextView) bind.findViewById(R.id.et_sms_code)).setText(codes.get("13900000007"));
            // The confirm button is a private field of the fragment held in R.id.blank. It must be
            // visible and enabled once the number and code are filled in.
            View confirm = ReflectionHelpers.getField(bind.getSupportFragmentManager().findFragmentById(R.id.blank), "confirmButton");
            assertTrue(confirm.isShown() && confirm.isEnabled());
            confirm.performClick();
            assertTrue(LocalServer.waitFor(bind::isFinishing));
            TextView mobile = screen.findViewById(R.id.tv_mobile);
            // No result is fed back from the bind screen, yet the profile must come to show the
            // new number.
            assertTrue(LocalServer.waitFor(() -> "13900000007".contentEquals(mobile.getText())));
        }
    }

    @Test
    public void aGuestPicksAProvinceOnTheWheelConfirmsAndSendsTheArea() throws Exception {
        try (LocalServer server = new LocalServer(false, request -> "{\"success\":true,\"data\":{}}")) {
            // Locating fails here, so the area chooser opens at the bottom of the screen.
            ActivitySetArea screen = Robolectric.buildActivity(ActivitySetArea.class).setup().get();
            // A loading dialog shows first, then the chooser once the cities are read.
            LocalServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.province_wheel) != null);
            // A dialog counts as the chooser only once it contains province_wheel; the loading
            // dialog shown first does not.
            Dialog chooser = ShadowDialog.getLatestDialog();
            WheelView provinces = chooser.findViewById(R.id.province_wheel);
            // A tap two rows below the middle of the wheel; it scrolls there as each frame draws it (computeScroll).
            float y = provinces.getHeight() * 0.9f;
            provinces.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
            provinces.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, y, 0));
            // Fifty steps of 20 ms each, about one second. Each step advances the looper clock and
            // then calls computeScroll by hand, so the wheel's scroll moves on.
            for (int frame = 0; frame < 50; frame++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                provinces.computeScroll();
            }
            TextView ok = chooser.findViewById(R.id.addr_choose_ok);
            // The failure message gives the OK button's size, in case it was laid out with zero
            // width or height.
            assertTrue(ok.getWidth() + "x" + ok.getHeight(), ok.isShown() && ok.getWidth() > 0 && ok.getHeight() > 0);
            ok.performClick();
            // The wheel starts at 北京 in the middle row, so two rows down in the order 北京, 上海, 广东
            // lands on 广东. The city is its first one, 广州, and the address joins the two with two
            // spaces.
            assertEquals("广东  广州", ((TextView) screen.findViewById(R.id.address)).getText().toString());

            screen.findViewById(R.id.enter).performClick();
            assertTrue(server.asked.toString(), LocalServer.waitFor(() -> server.wasAsked("location/update")));
            String request = URLDecoder.decode(server.asked.stream().filter(one -> one.contains("location/update"))
                    .findFirst().get(), StandardCharsets.UTF_8);
            assertTrue(request, request.contains("province=广东") && request.contains("city=广州"));
            LocalServer.waitFor(() -> screen.isFinishing());
            // After the area is sent the screen finishes, and the next activity it started is
            // MainActivity.
            assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aNamelessNewcomerTapsTheNicknameAndGetsTheNameEditor() throws Exception {
        // A null user skips the login in StandIn, so the app starts out as a guest.
        try (StandIn standIn = new StandIn(null, null)) {
            // A new phone number signs up by SMS: the newcomer has no name, no renames left and no rename card.
            ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
            ((TextView) login.findViewById(R.id.et_phone_number)).setText("13900000007");
            login.findViewById(R.id.tv_get_sms_code).performClick();
            // The code for the new number is read from the same smsCodes map as in the talent
            // test.
            Map<String, String> codes = ReflectionHelpers.getField(ReflectionHelpers.getField(standIn, "server"), "smsCodes");
            assertTrue(LocalServer.waitFor(() -> codes.containsKey("13900000007")));
            ((TextView) login.findViewById(R.id.et_sms_code)).setText(codes.get("13900000007"));
            login.findViewById(R.id.btn_confirm).performClick();
            // The info screen is built only after the login screen finishes, so it opens on the
            // newly signed-up user.
            assertTrue(LocalServer.waitFor(login::isFinishing));

            PersonalInfoModifyActivity screen = Robolectric.buildActivity(PersonalInfoModifyActivity.class).setup().get();
            screen.findViewById(R.id.rl_nicheng).performClick();
            // Not 没有可用的修改昵称次数: the name editor opens.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // A null intent is compared as null, so a missing start fails on the class name rather
            // than with a NullPointerException.
            assertEquals(ActivitySetName.class.getName(), next == null ? null : next.getComponent().getClassName());
        }
    }
}
