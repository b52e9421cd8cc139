package unnamed;

import android.content.Context;

/**
 * Builds the request for the timed sale's product list (the one NineProductApi.fetchLists sends).
 */
public class SaleIndexApi {

    private final String baseUrl;

    public SaleIndexApi(Context context) {
        this.baseUrl = AppConfig2.getInstance(context).getBabyFoodUrl();
    }

    /**
     * productId is sent only when positive.
     */
    public RequestInfo getSaleIndexRequest(long userId, int productId) {
        RequestInfo request = new RequestInfo();
        request.url = baseUrl + "/product/nine/lists/";
        request.params.put("user_id", "" + userId);
        if (productId > 0) {
            request.params.put("product_id", "" + productId);
        }
        return request;
    }
}
