/*
 * Adds error(tag, e), which forwards to LogUtil.logException.
 */
package unnamed;

/**
 * LogUtil with the names its callers use.
 */
public class LogUtils extends LogUtil {

    public static void error(String tag, Throwable e) {
        logException(tag, e);
    }
}
