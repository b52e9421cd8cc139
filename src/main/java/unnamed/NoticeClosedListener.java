/*
 * A close callback; implementers write onClosed, and onNoticeClosed only forwards to it.
 */
package unnamed;

/**
 * Told when the user closes the home notice.
 */
public interface NoticeClosedListener {

    void onClosed();

    /**
     * The name the notice view calls.
     */
    default void onNoticeClosed() {
        onClosed();
    }
}
