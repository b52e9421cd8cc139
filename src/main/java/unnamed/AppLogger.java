/*
 * Two aliases for one debug-log call under the tag AppLogger.
 */
package unnamed;

/**
 * One-argument debug logging under a fixed tag, while debugging is on (see LogUtil).
 */
public class AppLogger {

    private static final String TAG = "AppLogger";

    public static void log(String message) {
        LogUtil.logDebug(TAG, message);
    }

    /**
     * Identical to log.
     */
    public static void debug(String message) {
        LogUtil.logDebug(TAG, message);
    }
}
