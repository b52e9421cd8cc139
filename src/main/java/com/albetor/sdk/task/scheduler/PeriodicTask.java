/*
 * Base class for scheduled jobs. TaskScheduler reads the two delays once, when the job is
 * scheduled. run is final and only calls readPendingLines, so each scheduled run is one call of
 * it.
 */
package com.albetor.sdk.task.scheduler;

/**
 * A job that {@link TaskScheduler} runs first after its initial delay and then at a fixed interval.
 */
public abstract class PeriodicTask implements Runnable {

    protected abstract long getInitialDelayMillis();

    protected abstract long getIntervalMillis();

    /** One run of the job. */
    protected abstract void readPendingLines();

    @Override
    public final void run() {
        readPendingLines();
    }
}
