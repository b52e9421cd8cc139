/*
 * Exposes only a LoadTask's cancellation flag, so the loader can poll for cancellation without
 * reaching into the task.
 */
package com.bralefen.sdk.hjbase.plugin;

/**
 * What the loader asks of the load task that runs it: whether the load was cancelled.
 */
public class LoadListener {
    private final PluginManager.LoadTask task;

    LoadListener(PluginManager.LoadTask task) {
        this.task = task;
    }

    public boolean isCancelled() {
        return task.isCancelled();
    }
}
