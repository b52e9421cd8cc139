/*
 * Checks how VOProductCartItem decides that two cart entries are the same line and how it turns an
 * entry into order parameters. The item helper sets productId and the property list directly, and
 * one test also sets quantity by hand.
 */
package com.prinodor.mmbang.recipe.vo;

import android.app.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.prinodor.mmbang.recipe.vo.VOProductCartItem.ProductCartPropertyVO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VOProductCartItemTest {

    /**
     * SIZE_L and SIZE_M share the size key but differ in value, so equality must depend on the
     * chosen value and not only on the key.
     */
    private static final ProductCartPropertyVO SIZE_L = new ProductCartPropertyVO("尺码", "size", 3, "L");
    private static final ProductCartPropertyVO SIZE_M = new ProductCartPropertyVO("尺码", "size", 2, "M");
    private static final ProductCartPropertyVO RED = new ProductCartPropertyVO("颜色", "color", 1, "红");

    private static VOProductCartItem item(int productId, ProductCartPropertyVO... properties) {
        VOProductCartItem item = new VOProductCartItem();
        item.productId = productId;
        for (ProductCartPropertyVO property : properties) item.properties.add(property);
        return item;
    }

    @Test
    public void sameProductWithTheSameChoicesIsTheSameCartLine() {
        // The order in which choices were added does not matter, but a different value, an extra
        // choice or another product id makes a different line.
        assertEquals(item(5, SIZE_L, RED), item(5, RED, SIZE_L));
        assertNotEquals(item(5, SIZE_L, RED), item(5, SIZE_M, RED));
        assertNotEquals(item(5, SIZE_L), item(5, SIZE_L, RED));
        assertNotEquals(item(5, SIZE_L), item(6, SIZE_L));
    }

    @Test
    public void orderParametersCarryEachChoiceUnderItsKey() throws Exception {
        VOProductCartItem item = item(5, SIZE_L, RED);
        item.quantity = 2;

        JSONObject json = item.toJSONObject();

        assertEquals(5, json.getInt("pid"));
        assertEquals(2, json.getInt("quantity"));
        // Each property is written under its own key with its numeric value, here 3 for L and 1
        // for 红, not its text.
        assertEquals(3, json.getInt("size"));
        assertEquals(1, json.getInt("color"));
        // The four keys are pid, quantity, size and color, so property names and text values are
        // never written.
        assertEquals(4, json.length());
    }
}
