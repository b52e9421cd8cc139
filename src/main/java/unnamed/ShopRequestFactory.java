/*
 * Builds RequestUrl objects for product, address and preferential-product calls, appending fixed
 * path strings to the host from AppConfig2.getBabyFoodUrl and adding string params. The methods at
 * the end are alternative names that delegate to the builders above and return identical requests.
 */
package unnamed;

import android.content.Context;

public class ShopRequestFactory implements ApiUrls {
    private String baseUrl;

    public ShopRequestFactory(Context context) {
        // If reading the config throws, the exception is printed and baseUrl stays null, so every
        // URL built afterwards begins with the text null.
        try {
            AppConfig2 config = AppConfig2.getInstance(context);
            this.baseUrl = config.getBabyFoodUrl();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取单个商品的信息
     *
     * @param pProductId
     * @param pIsComment
     * @return
     */

    public RequestUrl getProductDetail(int pProductId, int pIsComment) {
        RequestUrl info = new RequestUrl();
        info.url = baseUrl + "/product/single/";
        // Ints are rendered as decimal strings, so pIsComment 1 is sent as "1".
        info.params.put("id", pProductId + "");
        info.params.put("is_comment", pIsComment + "");
        return info;
    }

    /**
     * 获取为九点准备的商品列表信息
     *
     * @param pUserId 用户id
     * @return RequestUrl
     */
    public RequestUrl getNineProductList(long pUserId, int pCategoryId) {
        RequestUrl info = new RequestUrl();
        info.url = baseUrl + "/product/nine/lists/";
        info.params.put("user_id", pUserId + "");
        return info;
    }

    /**
     * 获取地址列表
     *
     * @param pUserId 用户id
     * @return RequestUrl
     */
    public RequestUrl getAddressList(long pUserId, int is_default) {
        RequestUrl info = new RequestUrl();
        info.url = baseUrl + "/order/mobile/address/";
        info.params.put("user_id", pUserId + "");
        // is_default is sent exactly as passed in; nothing here limits its value.
        info.params.put("is_default", is_default + "");
        return info;
    }

    /**
     * 获取优惠商品列表
     *
     * @param pUserId 用户id
     * @param isAll   是否获取全部商品类型
     * @return RequestUrl
     */
    public RequestUrl getPreferentialProducts(long pUserId, int isAll) {
        RequestUrl info = new RequestUrl();
        info.url = baseUrl + "/product/nine/preferential/";
        info.params.put("user_id", pUserId + "");
        info.params.put("is_all", isAll + "");
        return info;
    }

    // ---- the names the shop screens use ----

    public RequestUrl getProductDetailRequest(int productId, int isComment) {
        return getProductDetail(productId, isComment);
    }

    public RequestUrl getAddressListRequest(long userId, int isDefault) {
        return getAddressList(userId, isDefault);
    }

    /**
     * Same request as getAddressListRequest, since both delegate to getAddressList; a change there
     * affects every caller.
     */
    public RequestUrl buildAddressRequest(long userId, int isDefault) {
        return getAddressList(userId, isDefault);
    }

    /**
     * The user's coupons (the preferential products list).
     */
    public RequestUrl buildCouponListRequest(long userId, int isAll) {
        // isAll is passed straight through and ends up as the is_all parameter.
        return getPreferentialProducts(userId, isAll);
    }
}
