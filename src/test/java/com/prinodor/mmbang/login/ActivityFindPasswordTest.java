/*
 * Drives the sign-in and password-reset screens under Robolectric at a fixed 360x640 dp size, with
 * a StandIn opened per test in try-with-resources so that it closes when the test ends. The first
 * test switches the sign-in screen to its account-and-password form and follows 忘记密码 into
 * ActivityFindPassword, building it from the intent Robolectric recorded. It then submits a known
 * and an unknown account, polling for the dialog and the toast because neither is there right
 * after the click. The second test submits the password form and takes the activity finishing as
 * the sign-in going through.
 */
package com.prinodor.mmbang.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.LocalServer;
import com.prinodor.mmbang.activity.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 忘记密码, from the sign-in screen's password login: against the server stand-in, 重置密码 sends the reset mail to the email of the
 * account typed, and refuses an account that nobody has; 查看邮件 opens the mail's site. Each box on the way says what goes in it, and
 * the password login takes the account's email as the box says.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ActivityFindPasswordTest {

    @Test
    public void theResetMailGoesToTheTypedAccountsEmailAndAnUnknownAccountIsRefused() throws Exception {
        try (StandIn standIn = new StandIn(null, null)) {
            Application app = RuntimeEnvironment.getApplication();
            // the sign-in screen (as a guest's 订单 opens it): 账号密码登录, then 忘记密码
            ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
            assertEquals("手机号", hint(login, R.id.et_phone_number));
            assertEquals("验证码", hint(login, R.id.et_sms_code));
            // tv_other_login swaps the phone-and-code boxes for the account-and-password ones
            // checked just below.
            login.findViewById(R.id.tv_other_login).performClick();
            // Runs whatever the click queued on the main looper, so the password form is showing
            // before its hints are read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("用户名/手机号/邮箱", hint(login, R.id.edtUserName));
            assertEquals("密码", hint(login, R.id.edtPassword));
            login.findViewById(R.id.tv_forget).performClick();
            // The intent recorded by the 忘记密码 click is used as-is, so the reset screen gets
            // whatever extras the sign-in screen put on it.
            ActivityFindPassword reset = Robolectric.buildActivity(ActivityFindPassword.class, shadowOf(app).getNextStartedActivity()).setup().get();
            assertEquals("用户名/手机号/邮箱", hint(reset, R.id.lg_et_account));

            ((TextView) reset.findViewById(R.id.lg_et_account)).setText("小雨妈妈");
            reset.findViewById(R.id.lg_btn_reset_pwd).performClick();
            // The dialog only appears once the reset answer is back, so the test polls instead of
            // checking at once; assertTrue fails the test if waitFor gives up.
            assertTrue(LocalServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
            assertEquals("我们已经发送重置密码邮件到你的邮箱xiaoyumama@163.com点击按钮去邮箱查看邮件",
                    String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));

            ((TextView) reset.findViewById(R.id.lg_et_account)).setText("nobody");
            reset.findViewById(R.id.lg_btn_reset_pwd).performClick();
            // An unknown account shows a toast, not a dialog, so the latest dialog is still the
            // one from the first reset, and its 查看邮件 button is clicked next.
            assertTrue(LocalServer.waitFor(() -> "该账号不存在".equals(ShadowToast.getTextOfLatestToast())));

            // the mail's 查看邮件 opens its site in the browser
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent mail = shadowOf(app).getNextStartedActivity();
            // Action and data are joined into one string so a single assertEquals reports both
            // when either differs.
            assertEquals(Intent.ACTION_VIEW + " http://mail.163.com", mail.getAction() + " " + mail.getDataString());
        }
    }

    @Test
    public void thePasswordLoginSignsInByTheAccountsEmail() throws Exception {
        try (StandIn standIn = new StandIn(null, null)) {
            ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
            login.findViewById(R.id.tv_other_login).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ((TextView) login.findViewById(R.id.edtUserName)).setText("xiaoyumama@163.com");
            ((TextView) login.findViewById(R.id.edtPassword)).setText("secret1");
            login.findViewById(R.id.btn_confirm).performClick();
            // The activity finishing is the only sign of a successful sign-in that this test
            // checks.
            assertTrue(LocalServer.waitFor(login::isFinishing));
        }
    }

    /**
     * String.valueOf turns a missing hint into the text "null", so a box without a hint fails the
     * comparison instead of throwing.
     */
    private static String hint(android.app.Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getHint());
    }
}
