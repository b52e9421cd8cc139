/*
 * Wraps android.util.Log so that all SDK log output depends on one flag; String.valueOf turns a
 * null message into the text "null" instead of passing null to Log.
 */
package com.calrevan.sdk.utils;

import android.util.Log;

import com.calrevan.sdk.commons.Constants;

/**
 * Log of the SDK; writes only in Constants.DEBUG_MODE.
 */
public class EkuClientLog {

    public static void d(String tag, String msg) {
        if (Constants.DEBUG_MODE) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (Constants.DEBUG_MODE) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (Constants.DEBUG_MODE) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
