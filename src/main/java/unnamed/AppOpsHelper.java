/*
 * Thin static wrappers over the platform AppOpsManager: one notes a proxied op through the
 * context's system service, the other maps a permission to its op name.
 */
package unnamed;

import android.app.AppOpsManager;
import android.content.Context;

class AppOpsHelper {

    public static int noteProxyOp(Context context, String op, String proxiedPackageName) {

        AppOpsManager appOpsManager = context.getSystemService(AppOpsManager.class);

        return appOpsManager.noteProxyOp(op, proxiedPackageName);
    }

    public static String permissionToOp(String permission) {
        return AppOpsManager.permissionToOp(permission);
    }
}
