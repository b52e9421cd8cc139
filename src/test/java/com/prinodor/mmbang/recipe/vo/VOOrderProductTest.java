/*
 * Checks that VOOrderProduct, built from one order-line JSON object, gives its property groups as
 * a list and as two text forms, and writes id, quantity and every property group back to JSON.
 */
package com.prinodor.mmbang.recipe.vo;

import android.app.Application;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VOOrderProductTest {

    /**
     * The middle property group has no items, so the text checks below show that an empty group
     * still takes a slot between commas.
     */
    private static JSONObject json() throws Exception {
        return new JSONObject("{\"id\":31,\"supplier_id\":4,\"title\":\"南瓜\",\"price\":12.5,\"quantity\":2,"
                + "\"propertys\":[{\"name\":\"净重\",\"items\":[\"500克\"]},{\"name\":\"产地\",\"items\":[]},"
                + "{\"name\":\"规格\",\"items\":[\"大\",\"新鲜\"]}]}");
    }

    @Test
    public void propertiesAreListedWithAndWithoutTheirNames() throws Exception {
        VOOrderProduct product = new VOOrderProduct(json());

        assertEquals(3, product.propertys.size());
        // Groups are joined with commas and so are the items inside a group: 500克, then the empty
        // group, then 大,新鲜, which gives the double comma.
        assertEquals("500克,,大,新鲜", product.toString());
        // Only groups with items get their name and a colon in front; the empty 产地 group leaves
        // nothing between its commas.
        assertEquals("净重:500克,,规格:大,新鲜", product.toStringWithLabel());
    }

    @Test
    public void jsonKeepsTheProductAndItsQuantity() throws Exception {
        JSONObject out = new VOOrderProduct(json()).toJsonObject();

        assertEquals(31, out.getInt("id"));
        assertEquals(2, out.getInt("quantity"));
        assertEquals(3, out.getJSONArray("propertys").length());
    }
}
