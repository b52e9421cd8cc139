/*
 * Both methods forward the activity and source unchanged to the inherited loginWithQQ and
 * loginWithWeChat.
 */
package unnamed;

import android.app.Activity;

/**
 * ThirdLoginLauncher with the names its callers use.
 */
public class ThirdPartyLogin extends ThirdLoginLauncher {

    public static void loginWithQq(Activity context, String source) {
        loginWithQQ(context, source);
    }

    public static void loginWithWechat(Activity context, String source) {
        loginWithWeChat(context, source);
    }
}
