/*
 * Its three methods only forward to LoginLauncher: with a phone number, plainly, or for a result.
 */
package unnamed;

import android.app.Activity;

/**
 * LoginLauncher with the names its callers use.
 */
public class LoginHelper extends LoginLauncher {

    /**
     * Opens the login screen with the phone number filled in (none for null).
     */
    public static void goLogin(Activity activity, String phoneNumber) {
        launchLoginWithPhone(activity, phoneNumber);
    }

    public static void goLoginDirectly(Activity activity) {
        launchLogin(activity);
    }

    public static void goLoginForResult(Activity activity, int requestCode) {
        launchLoginForResult(activity, requestCode);
    }
}
