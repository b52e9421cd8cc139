/*
 * Callbacks a home title bar invokes on each button tap; none takes arguments or returns a result.
 */
package unnamed;

/** Hears the four buttons of the home title bar: search, check-in, switch and messages. */
public interface PageLifecycleListener {

    void onSearchClick();

    void onCheckinClick();

    void onSwitchClick();

    void onMessageClick();
}
