/*
 * Returns the frame at index 4 of the current thread's stack trace.
 */
package unnamed;

public class CallerUtils {
    public static StackTraceElement getCallerElement() {
        return Thread.currentThread().getStackTrace()[4];
    }

}
