/*
 * Checks whether an app is installed by asking PackageManager for its package info, and starts an
 * installed app through its launch intent.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Finds and opens other installed apps.
 */
public class AppInstallUtils {

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || packageName == null || packageName.length() == 0) {
            return false;
        }
        try {
            // An absent package throws NameNotFoundException, which means false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isInstalled(Context context, String packageName) {
        return isAppInstalled(context, packageName);
    }

    /**
     * Starts the app's launcher screen; false when it has none.
     */
    public static boolean openApp(Context context, String packageName) {
        // A null package, or an app with no launcher activity, gives a null intent and false.
        Intent intent = packageName == null ? null : context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        // NEW_TASK lets a context that is not an activity, such as the application, start the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
