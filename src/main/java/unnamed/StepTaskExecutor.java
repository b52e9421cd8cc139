/*
 * Runs posted step tasks one at a time, in posting order, on a single background thread shared by
 * all callers. The thread starts on the first post.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

public class StepTaskExecutor {

    private static Handler handler;

    /**
     * Double-checked creation, so concurrent first posts still start one thread.
     */
    private static Handler getHandler() {
        if(handler == null) {
            synchronized (StepTaskExecutor.class) {
                if(handler == null) {
                    final HandlerThread handlerThread = new HandlerThread("mmb-step-thread");
                    // maximum priority.
                    handlerThread.setPriority(Thread.MAX_PRIORITY);
                    handlerThread.start();
                    handler = new Handler(handlerThread.getLooper());
                }
            }
        }
        return handler;
    }

    public static void post(final Runnable r) {
        getHandler().post(r);
    }

}
