/*
 * Only calls ThirdLoginActivity.start with the activity; nothing is returned or checked.
 */
package unnamed;

import android.app.Activity;

import com.prinodor.mmbang.login.thirdlogin.ThirdLoginActivity;

/**
 * Opens the QQ / WeChat login choice.
 */
public class ThirdLoginHelper {

    public static void login(Activity activity) {
        ThirdLoginActivity.start(activity);
    }
}
