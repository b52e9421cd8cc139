/*
 * Writes through android.util.Log under tags that start with PREFIX, gated by LogUtil's
 * debugEnabled. The two-string error goes through LogUtil.logError, while the varargs forms format
 * their message first.
 */
package unnamed;

import android.util.Log;

/**
 * LogUtil with the level names its callers use; like LogUtil it logs only while debugging is on.
 */
public class Logger extends LogUtil {

    /**
     * Tag "Net" becomes "app_template_Net".
     */
    private static final String PREFIX = "app_template_";

    public static void warn(String tag, String msg) {
        if (debugEnabled && msg != null) {
            Log.w(PREFIX + tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        logError(tag, msg);
    }

    /**
     * Logs a String.format message under the "Logger" tag.
     */
    public static void error(String format, Object... args) {
        if (debugEnabled && format != null) {
            Log.e(PREFIX + "Logger", String.format(format, args));
        }
    }

    public static void info(String format, Object... args) {
        if (debugEnabled && format != null) {
            Log.i(PREFIX + "Logger", String.format(format, args));
        }
    }
}
