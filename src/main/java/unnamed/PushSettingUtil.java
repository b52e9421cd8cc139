/*
 * setPushSilence passes straight to PushUtils.setSilentMode with the same context and flag.
 */
package unnamed;

import android.content.Context;

/**
 * PushUtils with the names its callers use.
 */
public class PushSettingUtil extends PushUtils {

    public static void setPushSilence(Context context, boolean silent) {
        setSilentMode(context, silent);
    }
}
