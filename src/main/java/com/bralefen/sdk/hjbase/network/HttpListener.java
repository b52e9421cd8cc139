/*
 * Outcome listener for HttpRequest, which calls it on the main thread.
 */
package com.bralefen.sdk.hjbase.network;

/**
 * Receives the outcome of an {@link HttpRequest}: its parsed result, or the error it ended with.
 */
public interface HttpListener<T> {
    void onResponse(T response);

    void onFailure(HttpError error);
}
