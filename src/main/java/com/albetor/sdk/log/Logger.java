/*
 * Static logging front for the agent. Each call formats its pattern through format, which leaves
 * the pattern verbatim when there are no arguments, so a lone "%" in a plain message is not
 * parsed. A pattern that throws while formatting also falls back to the raw text. Tags come from
 * makeTag, for example makeTag("Net") gives "Maa.Net" and makeTag("") gives "Maa".
 */
package com.albetor.sdk.log;

import android.util.Log;

/**
 * The monitoring agent's log: messages are String.format patterns with their arguments; debug
 * lines are written only while debugging is on.
 */
public final class Logger {
    private static final String PREFIX = "Maa";
    /** Debug lines are on when the "Maa" log tag is set to DEBUG (setprop log.tag.Maa DEBUG). */
    private static final boolean debugEnabled = Log.isLoggable(PREFIX, Log.DEBUG);

    private Logger() {
    }

    /** The log tag of a part of the agent: "Maa", or "Maa.name". */
    public static String makeTag(String name) {
        return name == null || name.length() == 0 ? PREFIX : PREFIX + "." + name;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * When debugging is off, the message is never formatted, so arguments cost nothing beyond
     * building the array.
     */
    public static void debug(String tag, String format, Object... args) {
        if (debugEnabled) {
            Log.d(tag, format(format, args));
        }
    }

    /**
     * Takes an explicit array and behaves the same as debug. Example: debugFormat(tag, "%d%%", new
     * Object[]{5}) logs "5%".
     */
    public static void debugFormat(String tag, String format, Object[] args) {
        debug(tag, format, args);
    }

    public static void info(String tag, String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    public static void warn(String tag, String format, Object... args) {
        Log.w(tag, format(format, args));
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    /**
     * Logs under the bare "Maa" tag.
     */
    public static void error(String message, Throwable throwable) {
        Log.e(PREFIX, message, throwable);
    }

    private static String format(String format, Object[] args) {
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (RuntimeException e) {
            return format;
        }
    }
}
