/*
 * Implement it with a concrete class as T, not a type variable, or the model's class cannot be
 * found from the type argument.
 */
package com.bralefen.sdk.hjbase.network.Request;

import com.bralefen.sdk.hjbase.network.HttpError;

/**
 * Receives a {@link ModelRequest}'s parsed model, or its error with the server's errno and errmsg.
 * The model's class is read from the listener's type argument.
 */
public interface ModelRequestListener<T> {
    void onResponse(T model);

    void onFailure(HttpError error, int errcode, String errmsg);
}
