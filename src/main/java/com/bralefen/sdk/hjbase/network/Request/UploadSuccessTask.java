/*
 * A Runnable that carries one upload's parsed JSON to the listener later. It captures both values
 * so the callback can run on another thread.
 */
package com.bralefen.sdk.hjbase.network.Request;

import org.json.JSONObject;

/** Hands an upload's parsed answer to its request's listener (posted to the main thread). */
class UploadSuccessTask implements Runnable {
    private final UploadFileRequest request;
    private final JSONObject jsonObj;

    UploadSuccessTask(UploadFileRequest request, JSONObject jsonObj) {
        this.request = request;
        this.jsonObj = jsonObj;
    }

    @Override
    public void run() {
        request.getListener().onResponse(jsonObj);
    }
}
