package unnamed;

/**
 * CartStorage under the name its callers use.
 */
public class CartHelper extends CartStorage {
}
