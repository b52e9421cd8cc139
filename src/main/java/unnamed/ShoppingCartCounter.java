package unnamed;

import android.content.Context;

/**
 * CartStorage with the name its callers use.
 */
public class ShoppingCartCounter extends CartStorage {

    /**
     * The number of items in the cart.
     */
    public static int getCount(Context context) {
        return getCartNumber(context);
    }
}
