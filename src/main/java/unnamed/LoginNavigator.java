/*
 * Forwards to LoginLauncher for results. startRegister sends requestCode before source, unlike its
 * own order.
 */
package unnamed;

import android.app.Activity;

/**
 * LoginLauncher with the names its callers use.
 */
public class LoginNavigator extends LoginLauncher {

    public static void startLogin(Activity activity, int requestCode) {
        launchLoginForResult(activity, requestCode);
    }

    /**
     * Opens the phone login, where a new number registers, for a result.
     */
    public static void startRegister(Activity activity, String phoneNumber, String source, int requestCode) {
        // Null number and null source become empty strings.
        launchLoginForResultWithPhone(activity, phoneNumber == null ? "" : phoneNumber, requestCode, source == null ? "" : source);
    }
}
