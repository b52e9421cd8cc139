/*
 * Runs Task objects on a shared pool of three worker threads. When postResults is true, it also
 * queues start and completion notifiers on the main looper around the background work.
 * ThreadHolder creates the pool and the main Handler the first time it is touched. After shutdown,
 * submit drops every new task silently.
 */
package com.bralefen.sdk.hjbase.utils;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;

import com.bralefen.sdk.hjbase.base.KeepProguard;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JobWorker implements KeepProguard {

    public static <T> void submit(Task<T> task) {
        // A task skipped here never runs and never posts any notifier.
        if (!ThreadHolder.executor.isShutdown()) {
            ThreadHolder.executor.submit(task);
        }
    }

    public static void shutdown() {
        ThreadHolder.executor.shutdown();
    }

    /**
     * Holder class: its fields are initialized on the first access, from submit or shutdown.
     */
    static class ThreadHolder {
        static ExecutorService executor = Executors.newFixedThreadPool(3);
        static Handler mainHandler = new Handler(Looper.getMainLooper());
    }

    public static abstract class Task<T> implements Runnable, KeepProguard {

        private boolean postResults = true;

        public Task(boolean postResults) {
            this.postResults = postResults;
        }

        protected Task() {
            this(true);
        }

        @UiThread
        public void onStart() {

        }

        @UiThread
        public void onComplete(T result) {

        }

        @WorkerThread
        public abstract T doInBackground();

        /**
         * final keeps this order fixed: queue the start notifier, run the work, then queue the
         * completion notifier.
         */
        @Override
        public final void run() {
            if (postResults) {
                // The notifier is only queued, so it may run on the main thread during or after
                // doInBackground.
                ThreadHolder.mainHandler.post(new StartNotifier(this));
            }
            T result = null;
            try {
                result = doInBackground();
            } catch (Exception e) {
                // On an Exception the result stays null, and the completion notifier is still
                // posted with null.
                e.printStackTrace();
            }
            if (postResults) {
                ThreadHolder.mainHandler.post(new CompleteNotifier(this, result));
            }
        }
    }
}
