/*
 * Routes a parsed outcome to the request's delivery methods. A missing outcome is reported as an
 * IllegalStateException.
 */
package com.albetor.sdk.net;

/** Hands a request's outcome to the request: its result on success, else its error. */
final class RetryConfig {

    void deliver(BaseRequest<?> request, Callbacks<?> callbacks) {
        deliverTyped(request, callbacks);
    }

    /**
     * The typed helper captures the request's T, so the unchecked cast of the result matches
     * deliverResponse.
     */
    @SuppressWarnings("unchecked")
    private static <T> void deliverTyped(BaseRequest<T> request, Callbacks<?> callbacks) {
        if (callbacks == null) {
            request.deliverError(new IllegalStateException("no response parsed"));
        } else if (callbacks.isSuccess()) {
            request.deliverResponse((T) callbacks.result);
        } else {
            request.deliverError(callbacks.error);
        }
    }
}
