/*
 * A callback for a finished job; its argument may be null.
 */
package unnamed;

/**
 * Told when a job is done, with its result (or null).
 */
public interface ObjectEventListener {

    void onEvent(Object obj);
}
