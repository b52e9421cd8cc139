package unnamed;

/**
 * Marks a screen that starts an order; the order screens keep the one that started them.
 */
public interface OrderCallback {
}
