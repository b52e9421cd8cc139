/*
 * Opens the newbie screen under Robolectric on a 360 by 640 dp screen with the login button asked
 * for in its intent, then checks that the button shows and that clicking it starts the sign-in
 * activity for a result.
 */
package com.prinodor.mmbang.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The newbie screen opens on its stage choice, and its 登录 opens the sign-in screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class NewbieProcessActivityTest {

    @Test
    public void theNewbieScreenOpensAndItsLoginButtonOpensSignIn() throws Exception {
        try (StandIn standIn = new StandIn(null, null)) {
            // The isShowLoginBtn extra set to true asks the screen for the login button that the
            // next lines find and click.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewbieProcessActivity.class).putExtra("isShowLoginBtn", true);
            NewbieProcessActivity newbie = Robolectric.buildActivity(NewbieProcessActivity.class, intent).setup().get();
            assertTrue(newbie.findViewById(R.id.login).isShown());
            newbie.findViewById(R.id.login).performClick();
            // The started intent's component class name identifies the sign-in screen.
            assertEquals(ActivityLogin.class.getName(), shadowOf(newbie).getNextStartedActivityForResult().intent.getComponent().getClassName());
        }
    }
}
