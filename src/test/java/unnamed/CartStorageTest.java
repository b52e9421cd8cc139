/*
 * Checks CartStorage, which stores cart items through the given context. addToCart merges an item
 * with an existing one of the same product id and properties by adding their quantities.
 * removeFromCart drops matching items, and getCartNumber counts distinct entries. Each test runs
 * on a fresh Robolectric application, so the cart starts empty.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.prinodor.mmbang.recipe.vo.VOProductCartItem;
import com.prinodor.mmbang.recipe.vo.VOProductCartItem.ProductCartPropertyVO;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CartStorageTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static VOProductCartItem item(int productId, String size, int quantity) {
        VOProductCartItem item = new VOProductCartItem();
        item.productId = productId;
        item.quantity = quantity;
        // The property id is the hash of the size text, so two "L" items share an id while "L" and
        // "M" differ.
        item.properties.add(new ProductCartPropertyVO("尺码", "size", size.hashCode(), size));
        return item;
    }

    @Test
    public void addingTheSameProductAndPropertiesAddsToItsQuantity() {
        CartStorage.addToCart(context, Collections.singletonList(item(7, "L", 1)));
        // L with 2 merges into the stored L with 1, and M is new.
        CartStorage.addToCart(context, Arrays.asList(item(7, "L", 2), item(7, "M", 1)));

        List<VOProductCartItem> cart = CartStorage.loadCartItems(context);
        // Merging gives two entries: L with 1 + 2 = 3 first, then M, kept in the order first
        // added.
        assertEquals(2, cart.size());
        assertEquals(3, cart.get(0).quantity);
        assertEquals("M", cart.get(1).properties.get(0).valueDisplay);
        // The count is of entries, 2, not the 4 units.
        assertEquals(2, CartStorage.getCartNumber(context));
    }

    @Test
    public void removingTheLastItemEmptiesTheCart() {
        CartStorage.addToCart(context, Collections.singletonList(item(7, "L", 1)));

        // The stored quantity is 1, yet a quantity of 5 still removes it: matching uses product
        // and properties, not quantity.
        CartStorage.removeFromCart(context, Collections.singletonList(item(7, "L", 5)));

        // An emptied cart loads as null, not as an empty list.
        assertNull(CartStorage.loadCartItems(context));
        assertEquals(0, CartStorage.getCartNumber(context));
    }

    @Test
    public void removingOneItemKeepsTheOthers() {
        CartStorage.addToCart(context, Arrays.asList(item(7, "L", 1), item(8, "L", 4)));

        CartStorage.removeFromCart(context, Collections.singletonList(item(7, "L", 1)));

        List<VOProductCartItem> cart = CartStorage.loadCartItems(context);
        assertEquals(1, cart.size());
        assertEquals(8, cart.get(0).productId);
        assertEquals(4, cart.get(0).quantity);
        assertEquals(1, CartStorage.getCartNumber(context));
    }

    @Test
    public void addingNothingChangesNothing() {
        // An empty list returns false and stores nothing, so the cart still loads as null.
        assertFalse(CartStorage.addToCart(context, Collections.<VOProductCartItem>emptyList()));
        assertNull(CartStorage.loadCartItems(context));
        assertEquals(0, CartStorage.getCartNumber(context));
    }
}
