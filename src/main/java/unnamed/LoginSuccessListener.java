/*
 * A callback with no arguments, run once a login has succeeded.
 */
package unnamed;

/**
 * Told when the user has logged in.
 */
public interface LoginSuccessListener {

    void onLoginSuccess();
}
