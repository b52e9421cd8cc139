/*
 * Connects an OkHttp call to an HttpRequest. setRequest must come before enqueue. Both callbacks
 * run asynchronously on OkHttp's thread. The response is closed in finally right after onResponse
 * returns, so the request has to read the body synchronously inside onResponse.
 */
package com.bralefen.sdk.hjbase.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * One enqueued call of {@link HttpManager#execute}: hands its response or failure to its request.
 */
public class HttpTask {
    private HttpRequest request;

    public void setRequest(HttpRequest request) {
        this.request = request;
    }

    public void enqueue(Call call) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The IOException is wrapped as an error of type 0.
                request.onFailure(new HttpError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    request.onResponse(response);
                } finally {
                    // Closed even if onResponse throws, so the connection is released.
                    response.close();
                }
            }
        });
    }
}
