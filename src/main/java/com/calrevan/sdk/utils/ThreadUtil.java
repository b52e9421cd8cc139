/*
 * Runs tasks on three pooled threads; any further tasks wait in the pool's queue until a thread
 * frees up.
 */
package com.calrevan.sdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
