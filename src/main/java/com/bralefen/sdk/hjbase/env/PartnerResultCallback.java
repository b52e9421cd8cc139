/*
 * Two-way completion callback for partner requests, either data or an error code.
 */
package com.bralefen.sdk.hjbase.env;

/**
 * How a partner request ends: with its data, or with an error code and message.
 */
public interface PartnerResultCallback<T> {
    void onSuccess(T data);

    void onFailure(int errorCode, String message);
}
