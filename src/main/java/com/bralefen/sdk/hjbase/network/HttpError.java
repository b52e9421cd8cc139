/*
 * Checked failure of a request carrying an errorType. The cause constructor always sets type 0 and
 * takes the cause's message. A null cause gives the message "" and no cause. JsonRequest uses type
 * 1 for a null response and type 2 for an unparsable body.
 */
package com.bralefen.sdk.hjbase.network;

/**
 * Why a request failed. Error type 1: no response; 2: the body could not be read or parsed;
 * 0: the call itself failed (its exception is the cause).
 */
public class HttpError extends Exception {
    private final int errorType;

    public HttpError(String message, int errorType) {
        super(message);
        this.errorType = errorType;
    }

    public HttpError(Exception cause) {
        super(cause == null ? "" : cause.getMessage(), cause);
        this.errorType = 0;
    }

    public int getErrorType() {
        return errorType;
    }
}
