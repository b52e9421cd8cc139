/*
 * Writes to Android's log under one fixed tag, at the level's priority. A null message is ignored.
 */
package unnamed;

import android.util.Log;

/**
 * Writes a message at a LogLevel while LogLevel's switch is on.
 */
public class Log2 {

    public static void log(LogLevel level, String message) {
        if (LogLevel.isEnabled() && message != null) {
            Log.println(level.priority, "app_template", message);
        }
    }
}
