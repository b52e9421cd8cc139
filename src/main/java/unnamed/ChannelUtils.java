/*
 * Reads the application's meta-data bundle and returns its UMENG_CHANNEL entry as text. A lookup
 * failure is printed and, like a missing bundle or entry, yields an empty string.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The distribution channel the app was packaged for: the manifest's "UMENG_CHANNEL" meta-data,
 * or "" when it names none.
 */
public class ChannelUtils {

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object channel = info.metaData.get("UMENG_CHANNEL");
                if (channel != null) {
                    // String.valueOf also covers meta-data the platform stored as a number; for
                    // example, a value of 100 comes back as "100".
                    return String.valueOf(channel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
