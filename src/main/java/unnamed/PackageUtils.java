/*
 * Reads this app's version code and version name from PackageManager and keeps each in a static
 * cache, so later calls skip the lookup.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class PackageUtils {

    private static int versionCodeCache = -1;

    public static int getVersionCode(Context ctx) {
        // -1 marks "not yet read"; after a failed lookup it stays -1, so the next call tries
        // again.
        if (versionCodeCache == -1) {
            try {
                String pkgName = getPackageName(ctx);
                PackageManager pmanager = ctx.getPackageManager();
                versionCodeCache = pmanager.getPackageInfo(pkgName, 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                LogUtil.logError("PackageUtils", e.getMessage());
            }
        }
        return versionCodeCache;
    }

    private static String versionNameCache;

    public static String getVersionName(Context ctx) {
        if (TextUtils.isEmpty(versionNameCache)) {
            try {
                String pkgName = getPackageName(ctx);
                PackageManager pmanager = ctx.getPackageManager();
                String rtnval = pmanager.getPackageInfo(pkgName, 0).versionName;
                // Drops everything from the first hyphen, e.g. "3.2.1-beta" becomes "3.2.1"; an
                // empty or failed result is not cached, so it is looked up again on the next call.
                if (!TextUtils.isEmpty(rtnval) && rtnval.contains("-")) {
                    rtnval = rtnval.substring(0, rtnval.indexOf('-'));
                }
                versionNameCache = rtnval;
            } catch (Exception e) {
                LogUtil.logError("PackageUtils", e.getMessage());
            }
        }
        return versionNameCache;
    }

    public static String getPackageName(Context ctx) {
        return ctx.getPackageName();
    }
}
