/*
 * Public static entry points. getVersion delegates to Version, and networkDiagnosis opens
 * MaaDiagnoseActivity from the given activity.
 */
package com.albetor.sdk.proxy;

import android.app.Activity;
import android.content.Intent;

/**
 * The SDK's public entry: its version, and the network diagnosis screen.
 */
public class Proxy {
    public static String getVersion() {
        return Version.sdkVersion();
    }

    public static void networkDiagnosis(Activity activity) {
        activity.startActivity(new Intent(activity, MaaDiagnoseActivity.class));
    }
}
