/*
 * Holds the purchase terms for uploading a report, read once from the server's JSON in the
 * constructor.
 */
package unnamed;

import org.json.JSONObject;

/**
 * What buying a report upload costs.
 */
public class ProductInfo {

    public String price;
    public int buyStatus;
    public String originPrice;
    public String expireDate;
    public boolean canTrial;
    public String payUrl;

    /**
     * A null json leaves the price null.
     */
    public ProductInfo(JSONObject json) {
        if (json != null) {
            // Missing keys become empty text, 0 or false through the opt getters, so only a null
            // json leaves the text fields null.
            price = json.optString("price");
            buyStatus = json.optInt("buy_status");
            originPrice = json.optString("origin_price");
            expireDate = json.optString("expire_date");
            canTrial = json.optBoolean("can_trial");
            payUrl = json.optString("pay_url");
        }
    }
}
