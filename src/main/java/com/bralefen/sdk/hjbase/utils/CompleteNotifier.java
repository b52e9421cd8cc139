/*
 * Pairs one JobWorker task with its finished result so that onComplete can run later, on whatever
 * thread executes this Runnable.
 */
package com.bralefen.sdk.hjbase.utils;

/** Calls a job's onComplete with its result on the main thread. */
class CompleteNotifier<T> implements Runnable {
    private final JobWorker.Task<T> task;
    private final T result;

    CompleteNotifier(JobWorker.Task<T> task, T result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        task.onComplete(result);
    }
}
