/*
 * Logging helpers. d builds its line only when AppConfig.DEBUG is set and joins the parts with no
 * separator, so d(tag, "n=", 3) logs "n=3". f and printStackTrace always log.
 */
package com.bralefen.sdk.base.utils;

import android.util.Log;

/**
 * The SDK's log: debug lines only when {@link AppConfig#DEBUG} is set, failures always.
 */
public class LogUtils {

    public static void d(String tag, Object... messages) {
        if (!AppConfig.DEBUG) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (Object message : messages) {
            builder.append(message);
        }
        Log.d(tag, builder.toString());
    }

    /** A failure: logged with its cause whatever the build. */
    public static void f(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    public static void printStackTrace(Throwable throwable) {
        if (throwable != null) {
            // Uses the fixed tag "LogUtils" whatever the caller, and ignores a null throwable.
            Log.e("LogUtils", Log.getStackTraceString(throwable));
        }
    }
}
