/*
 * Host activities implement this so a login fragment reports success instead of finishing the
 * activity.
 */
package unnamed;

public interface CompletionListener {
    void onLoginSuccess();
}
