package unnamed;

/**
 * Marks a screen that takes request results through its handler.
 */
public interface RequestResultListener {
}
