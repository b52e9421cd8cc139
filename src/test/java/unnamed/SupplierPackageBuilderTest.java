/*
 * Checks that SupplierPackageBuilder.groupBySupplier folds cart items into one OrderStatusInfo per
 * supplier. Each package sums price times quantity and the quantities and keeps its items. It
 * charges the supplier's freight once, unless the subtotal reaches the free-shipping threshold or
 * the freight is zero.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.prinodor.mmbang.recipe.vo.VOProductCartItem;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class SupplierPackageBuilderTest {

    /**
     * All items of one supplier are given the same freight and threshold, as one shop's terms. The
     * name carries a prefix before the colon.
     */
    private static VOProductCartItem item(int supplierId, double price, int quantity, double freight, double free) {
        VOProductCartItem item = new VOProductCartItem();
        item.suppilierId = supplierId;
        item.suppilier = "供应商:店" + supplierId;
        item.price = price;
        item.quantity = quantity;
        item.freight = freight;
        item.free = free;
        return item;
    }

    @Test
    public void itemsOfOneSupplierMakeOnePackage() {
        List<OrderStatusInfo> packages = SupplierPackageBuilder.groupBySupplier(
                Arrays.asList(item(1, 9.5, 2, 10, 100), item(2, 5, 1, 0, 0), item(1, 20, 1, 10, 100)));

        assertEquals(2, packages.size());
        // Package order is not asserted. payType is expected to hold the supplier id, and that is
        // how supplier 1's package is found.
        OrderStatusInfo first = packages.get(0).payType == 1 ? packages.get(0) : packages.get(1);
        // The expected name is the part after the colon of 供应商:店1.
        assertEquals("店1", first.orderNumber);
        // 9.5 × 2 + 20 × 1 = 39.
        assertEquals(39.0, first.totalPrice, 1e-9);
        // Quantities 2 + 1, not the number of items.
        assertEquals(3, first.itemCount);
        assertEquals(2, first.products.size());
        // 39 is under the threshold of 100, so the freight of 10 is charged once per package, not
        // once per item (which would be 20).
        assertEquals(10.0, first.shippingFee, 0);
    }

    @Test
    public void reachingTheFreeShippingThresholdDropsThePostage() {
        OrderStatusInfo pack = SupplierPackageBuilder.groupBySupplier(
                Arrays.asList(item(1, 30, 1, 10, 50), item(1, 30, 1, 10, 50))).get(0);

        assertEquals(60.0, pack.totalPrice, 1e-9);
        // The subtotal of 60 passes the threshold of 50, so no postage is charged even though each
        // item lists 10.
        assertEquals(0.0, pack.shippingFee, 0);
    }

    @Test
    public void freightFreeItemsShipFree() {
        OrderStatusInfo pack = SupplierPackageBuilder.groupBySupplier(
                Collections.singletonList(item(1, 3, 1, 0, 50))).get(0);

        // The subtotal of 3 is below 50, yet zero freight still gives zero postage.
        assertEquals(0.0, pack.shippingFee, 0);
        // A null list gives an empty result, not an exception.
        assertEquals(0, SupplierPackageBuilder.groupBySupplier(null).size());
    }
}
