package unnamed;

/**
 * CartStorage under the name its callers use.
 */
public class ShoppingCartStore extends CartStorage {
}
