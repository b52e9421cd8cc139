/*
 * A small fixed set of levels, each holding an android.util.Log priority. The on/off switch is
 * static, so it is shared by all of them.
 */
package unnamed;

import android.util.Log;

/**
 * The levels Log2 writes at, and the switch that turns Log2's output on.
 */
public final class LogLevel {

    public static final LogLevel DEBUG = new LogLevel(Log.DEBUG);
    public static final LogLevel INFO = new LogLevel(Log.INFO);
    public static final LogLevel WARN = new LogLevel(Log.WARN);
    public static final LogLevel ERROR = new LogLevel(Log.ERROR);

    /**
     * Only reachable through getInstance; callers use it to call setEnabled.
     */
    private static final LogLevel SWITCH = new LogLevel(Log.VERBOSE);
    /**
     * Static and volatile: one flag for the whole process, seen at once by every thread. It starts
     * false, so Log2 writes nothing until setEnabled(true).
     */
    private static volatile boolean enabled;

    /**
     * An android.util.Log priority, passed as-is to Log.println.
     */
    final int priority;

    private LogLevel(int priority) {
        this.priority = priority;
    }

    public static LogLevel getInstance() {
        return SWITCH;
    }

    public void setEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
