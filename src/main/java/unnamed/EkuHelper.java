/*
 * Static entry points around the EkuSdk singleton: isUnsupported gates on platform version,
 * startEku initialises the SDK for an openId and starts it, and onLeaveEku clears its leave
 * listener.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import com.calrevan.sdk.ui.main.EkuSdk;

/**
 * Opens and leaves the doctor consultation SDK for the host app.
 */
public class EkuHelper {

    /**
     * The SDK needs Android 4.0 or later.
     */
    public static boolean isUnsupported() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * Starts the SDK for the user openId.
     */
    public static void startEku(Context context, String openId) {
        // init has to come before startEkuSdk, since both act on the same singleton.
        EkuSdk sdk = EkuSdk.getInstance();
        sdk.init(context, openId);
        sdk.ekuSdkApiUtil.startEkuSdk(context);
    }

    /**
     * Called once the user has left the SDK: drops the leave listener, which holds the screen
     * that opened it.
     */
    public static void onLeaveEku(Object reason, Context context) {
        EkuSdk sdk = EkuSdk.getInstance();
        // The null check lets this run even when the SDK's api util was never set.
        if (sdk.ekuSdkApiUtil != null) {
            sdk.ekuSdkApiUtil.setLeaveEkuSdkListener(null);
        }
    }
}
