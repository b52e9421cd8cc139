/*
 * Singleton that runs PeriodicTasks on one daemon thread named "Maa-TaskScheduler". Jobs never run
 * at the same time, and a slow job delays the others. With fixed delay, the interval counts from
 * the end of one run: delay 1000, interval 5000 and a 2000 ms run give starts at 1 s, 8 s and 15
 * s. An exception thrown from a run stops that job's later runs.
 */
package com.albetor.sdk.task.scheduler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/** Runs the agent's periodic jobs on one background thread. */
public final class TaskScheduler {
    private static final TaskScheduler INSTANCE = new TaskScheduler();

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "Maa-TaskScheduler");
                    // A daemon thread, so pending jobs do not keep the process alive.
                    thread.setDaemon(true);
                    return thread;
                }
            });

    private TaskScheduler() {
    }

    public static TaskScheduler getInstance() {
        return INSTANCE;
    }

    public ScheduledTask schedule(PeriodicTask task) {
        return new ScheduledTask(executor.scheduleWithFixedDelay(task, task.getInitialDelayMillis(),
                task.getIntervalMillis(), TimeUnit.MILLISECONDS));
    }
}
