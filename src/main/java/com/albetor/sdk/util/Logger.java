/*
 * Info logging with "Maa." prefixed to the tag; for example, tag "Net" logs as "Maa.Net".
 */
package com.albetor.sdk.util;

import android.util.Log;

/**
 * The SDK's log, written under one tag prefix.
 */
public class Logger {
    private static final String PREFIX = "Maa.";

    public static void info(String tag, String message) {
        Log.i(PREFIX + tag, message);
    }
}
