/*
 * Decides whether a permission is granted, choosing the check by the device API level and the
 * app's own declared target SDK.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.microquation.linkedme.android.v4.PermissionCheckerLKMe;

public class PermissionUtils {

    /**
     * 获取 targetSDKVersion
     *
     * @param context context
     * @return targetSdkVersion
     */
    public static int getTargetSdkVersion(Context context) {
        // Stays -1 when the package manager cannot find this app's own package.
        int targetSdkVersion = -1;
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return targetSdkVersion;
    }

    /**
     * 检查权限是否授予
     *
     * @return true/有权限
     */
    public static boolean hasPermission(Context context, String permission) {
        // Starts true, so devices below API 23, and any exception during the checks, report the
        // permission as granted.
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                //检查权限
                if (PermissionUtils.getTargetSdkVersion(context) >= Build.VERSION_CODES.M) {
                    //6.0所有权限检查
                    result = android.support.v4.content.ContextCompat.checkSelfPermission(context.getApplicationContext(), permission)
                            == PackageManager.PERMISSION_GRANTED;
                } else {
                    // Apps targeting below API 23, including the -1 lookup failure case, are
                    // checked through PermissionCheckerLKMe instead of ContextCompat.
                    result = PermissionCheckerLKMe.checkSelfPermission(context.getApplicationContext(), permission)
                            == PackageManager.PERMISSION_GRANTED;
                }
            } catch (Exception e) {
                // Logs an error about the support library version; result keeps whatever value it
                // had before the exception.
                Log2.log(LogLevel.ERROR, "请将支持库版本升级到23及以后");
            }
        }
        return result;
    }


}
