package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** DensityUtil2's screen sizes, with the user agent that the request queue sends. */
public class ScreenUtil extends DensityUtil2 {

    /** "package/versionCode", or "volley/0" when the package can't be read. */
    public static String getUserAgent(Context context) {
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return "volley/0";
        }
    }
}
