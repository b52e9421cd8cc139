// Stand-in for the QQ SDK's Tencent: there is no QQ sign-in service here, so every sign-in fails.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return false;
    }

    /** No QQ sign-in service is reachable: the listener hears of the failure. */
    public int login(Activity activity, String scope, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-6, "QQ sign-in not available", appId));
        }
        return -1;
    }

    public void logout(Context context) {
    }

    /**
     * This is always false and the listener is never called, while the QQ SDK hands a matching
     * result on to the listener.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
