/*
 * Static facade that picks one implementation when the class loads and forwards both calls to it,
 * so callers need no SDK version checks of their own.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;

public final class AppOpsProxy {

    private static LegacyImpl impl;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            impl = new ModernImpl();
        } else {
            impl = new LegacyImpl();
        }
    }

    /**
     * Fallback for older platforms that never touches the system: it returns a fixed 1 and a null
     * op name.
     */
    static class LegacyImpl {

        private LegacyImpl() {
        }

        public int noteProxyOp(Context ctx, String appOp, String packageName) {
            return 1;
        }

        public String permissionToOp(String permission) {
            return null;
        }
    }

    /**
     * Sends both calls through AppOpsHelper, which is reached only when this subclass was picked
     * on API 23 or later.
     */
    static class ModernImpl extends LegacyImpl {

        private ModernImpl() {
            super();
        }

        @Override
        public int noteProxyOp(Context ctx, String appOp, String packageName) {
            return AppOpsHelper.noteProxyOp(ctx, appOp, packageName);
        }

        @Override
        public String permissionToOp(String permission) {
            return AppOpsHelper.permissionToOp(permission);
        }
    }

    public static int noteProxyOp(@NonNull Context ctx, @NonNull String appOp, @NonNull String packageName) {
        return impl.noteProxyOp(ctx, appOp, packageName);
    }

    public static String permissionToOp(@NonNull String permission) {
        return impl.permissionToOp(permission);
    }
}
