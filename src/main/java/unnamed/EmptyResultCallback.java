/*
 * The class holds no state and every hook is an empty no-op, so a subclass overrides only the
 * hooks it needs and the rest do nothing.
 */
package unnamed;

/**
 * Callback of a typed API call; every hook does nothing until overridden. onSuccess gets the
 * parsed response when the server reports success, onFailed the parsed response (or null) and the
 * error (or null) otherwise.
 */
public class EmptyResultCallback<T> {

    public void onStart() {
    }

    public void onFinish() {
    }

    public void onSuccess(T response) {
    }

    public void onFailed(T response, Exception e) {
    }

    public void onCancel() {
    }
}
