// Stand-in for Getui's PushManager: no push service here, so nothing is sent or set.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * This is always false and nothing is sent, unlike the Getui SDK.
     */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }

    public boolean setSilentTime(Context context, int beginHour, int duration) {
        return false;
    }
}
