/*
 * Listens for the result of a crash-report HTTP request and only logs success or failure under
 * CrashUploader.Task's tag; it changes no state.
 */
package com.albetor.sdk.crash;

import com.albetor.sdk.cache.HttpRequest2;
import com.albetor.sdk.log.Logger;

final class ReportCallback implements HttpRequest2.Listener {
    private CrashUploader.Task crash;

    ReportCallback(CrashUploader.Task crash) {
    }

    @Override
    public final void onSuccess() {
        Logger.i(CrashUploader.Task.TAG, "Crash report success");
    }

    @Override
    public final void onError() {
        Logger.e(CrashUploader.Task.TAG, "Crash report error");
    }
}
