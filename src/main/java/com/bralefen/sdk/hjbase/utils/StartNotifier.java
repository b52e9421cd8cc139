/*
 * Holds a JobWorker task so that its onStart can be posted and run later; it carries no result,
 * hence the raw type.
 */
package com.bralefen.sdk.hjbase.utils;

/** Calls a job's onStart on the main thread. */
class StartNotifier implements Runnable {
    private final JobWorker.Task task;

    StartNotifier(JobWorker.Task task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.onStart();
    }
}
