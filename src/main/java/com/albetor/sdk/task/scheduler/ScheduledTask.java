/*
 * Handle over a scheduled job's future. Passing false to cancel lets a run already in progress
 * finish; only later runs are stopped.
 */
package com.albetor.sdk.task.scheduler;

import java.util.concurrent.ScheduledFuture;

/** A job that the scheduler runs; cancel stops its next runs. */
public final class ScheduledTask {
    private final ScheduledFuture<?> future;

    ScheduledTask(ScheduledFuture<?> future) {
        this.future = future;
    }

    public void cancel() {
        future.cancel(false);
    }
}
