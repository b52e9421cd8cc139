// Stand-in for Xiaomi push's MiPushClient: no push service here, so nothing registers.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
        // Only logs here; the real client registers with Xiaomi's push service.
        Logger.log("registerPush: no push service, nothing registered");
    }

    public static void setAlias(Context context, String alias, String category) {
    }

    public static void unsetAlias(Context context, String alias, String category) {
    }

    public static void setAcceptTime(Context context, int startHour, int startMin, int endHour, int endMin, String category) {
    }

    public static void reportMessageClicked(Context context, String msgId) {
    }
}
