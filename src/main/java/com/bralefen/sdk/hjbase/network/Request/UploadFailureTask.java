/*
 * A Runnable that carries one upload failure to the listener later. The request and error are
 * fixed at construction, so the call can run on another thread.
 */
package com.bralefen.sdk.hjbase.network.Request;

import com.bralefen.sdk.hjbase.network.HttpError;

/** Hands an upload's failure to its request's listener (posted to the main thread). */
class UploadFailureTask implements Runnable {
    /**
     * The listener is fetched from this request only when run executes.
     */
    private final UploadFileRequest request;
    private final HttpError error;

    UploadFailureTask(UploadFileRequest request, HttpError error) {
        this.request = request;
        this.error = error;
    }

    @Override
    public void run() {
        request.getListener().onFailure(error);
    }
}
