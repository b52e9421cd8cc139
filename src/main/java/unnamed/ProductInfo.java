package unnamed;

import org.json.JSONObject;

/**
 * What buying a report upload costs.
 */
public class ProductInfo {

    public String price;
    public int buyStatus;

    /**
     * A null json leaves the price null.
     */
    public ProductInfo(JSONObject json) {
        if (json != null) {
            price = json.optString("price");
            buyStatus = json.optInt("buy_status");
        }
    }
}
