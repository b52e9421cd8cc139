/*
 * Result-or-error holder that parsing hands on. It also holds the success and error listener
 * interfaces. isSuccess only checks the error, so success(null) is still a success with a null
 * result.
 */
package com.albetor.sdk.net;

/**
 * The outcome of parsing a response: a result, or the error that stopped it; and the listener
 * types that hear of it.
 */
public final class Callbacks<T> {
    public final T result;
    public final Throwable error;

    private Callbacks(T result, Throwable error) {
        this.result = result;
        this.error = error;
    }

    public static <T> Callbacks<T> success(T result) {
        return new Callbacks<T>(result, null);
    }

    public static <T> Callbacks<T> error(Throwable error) {
        return new Callbacks<T>(null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }

    public interface SuccessCallback<T> {
        void onSuccess(T data);
    }

    public interface ErrorCallback {
        void onError(Throwable throwable);
    }
}
