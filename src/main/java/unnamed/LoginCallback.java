/*
 * Reports a third-party login's outcome: tokens, an error, or cancellation.
 */
package unnamed;

public interface LoginCallback {
    void onSuccess(String accessToken, String openId);
    void onError(Object obj, Exception ex);
    void onCancel();
}
