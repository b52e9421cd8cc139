/*
 * Fills in the first registration screen under Robolectric and checks what reaches the server. A
 * LocalServer answers every request with an empty JSON object. The screen is built with the phone
 * and user-name extras it gets from the SMS step. The test then uses the screen's own widgets and
 * dialogs: location through two list dialogs in turn, role, nickname, birthday and gender. The
 * right button submits the form, and the test decodes the register request it recorded and checks
 * the baby fields in it.
 */
package com.prinodor.mmbang.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.prinodor.mmbang.R;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Registration's user info form: what a new mother fills in reaches the server with the registration. */
@RunWith(RobolectricTestRunner.class)
public class RegisterStep1ActivityTest {

    @Test
    public void aMotherRegistersWithHerBabysNicknameAndGender() throws Exception {
        // Every request gets "{}", so the test depends only on what the screen sends. It does not
        // depend on how the screen handles the answer.
        try (LocalServer server = new LocalServer(false, request -> "{}")) {
            // As the SMS code screen opens it for a new number.
            RegisterStep1Activity screen = Robolectric.buildActivity(RegisterStep1Activity.class,
                    new Intent(RuntimeEnvironment.getApplication(), RegisterStep1Activity.class)
                            .putExtra("phone", "13900000007").putExtra("user_name", "小雨妈妈")).setup().get();
            screen.findViewById(R.id.regist_step1_location).performClick();
            // Each pick reads the latest alert dialog again, so the second pick lands on the list
            // that the first pick opened. Swapping the two calls would pick in the wrong dialog.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            // 广东，深圳; 我是宝妈 (role 3), her baby's nickname, birthday and gender (男).
            screen.findViewById(R.id.btn1).performClick();
            ((TextView) screen.findViewById(R.id.regist_step1_info1)).setText("小米");
            screen.findViewById(R.id.regist_step1_info2).performClick();
            DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // DatePicker months count from zero, so month 4 is May. That is why the request must
            // carry baby_birth_month=5, while the year 2024 goes through unchanged.
            birthday.updateDate(2024, 4, 1);
            birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs whatever the positive button left queued on the main thread, so the birthday is
            // in the form before the gender dialog opens.
            shadowOf(Looper.getMainLooper()).idle();
            screen.findViewById(R.id.regist_step1_info3).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

            screen.findViewById(R.id.rightBtn).performClick();
            // The submit runs in the background, so this polls until some recorded request
            // contains do=register. On failure the message lists every request seen.
            assertTrue(server.asked.toString(), LocalServer.waitFor(() -> server.wasAsked("do=register")));
            // URL decoding turns the percent-encoded nickname back into text, so it can be matched
            // as typed.
            String request = URLDecoder.decode(server.asked.stream().filter(one -> one.contains("do=register"))
                    .findFirst().get(), StandardCharsets.UTF_8);
            assertTrue(request, request.contains("baby_birth_year=2024") && request.contains("baby_birth_month=5")
                    && request.contains("baby_name=小米") && request.contains("baby_gender=2"));
        }
    }
}
