/*
 * Process-wide SDK settings. Only the application context is kept, so an Activity that is passed
 * in is not held. Passing null clears it. DEBUG is a mutable flag that LogUtils reads on every
 * call.
 */
package com.bralefen.sdk.base.utils;

import android.content.Context;

/**
 * The SDK's application context and build flags; the host hands the context in through
 * {@link #setAppContext} before the SDK's network or plug-in classes are used.
 */
public class AppConfig {
    public static boolean DEBUG = false;

    private static Context appContext;

    public static void setAppContext(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
