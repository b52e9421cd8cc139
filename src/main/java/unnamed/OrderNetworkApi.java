/*
 * Issues the order, address, payment, return and product-reload requests of the shopping flow.
 * Each method follows one pattern: a new BaseRequestProxy with auth-id attachment disabled, a
 * Bundle of string parameters, and one GET or POST to a path under the inherited baseUrl. The
 * inherited handler and the caller's pFlag are handed to the proxy with each request. The methods
 * keep no state of their own, so each call stands alone.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.prinodor.mmbang.recipe.vo.VOAddress;
import com.prinodor.mmbang.recipe.vo.VOProductCartItem;

import java.util.List;

import org.json.JSONArray;

// 订单相关的网络请求操作
public class OrderNetworkApi extends BaseApi {

    public OrderNetworkApi(Context pContext, Handler pHandler) {
        super(pContext, pHandler);
    }

    /**
     * Places an order for the given cart items; prefreId is sent under prefer_id, and isSale and
     * the address id go as decimal text.
     */
    public void createOrder(long pUserId, List<VOProductCartItem> products, int pAddressId, int isSale, int prefreId,
            int pFlag) {
        final String url = baseUrl + "/order/mobile/create/";
        BaseRequestProxy networkProxy = new BaseRequestProxy(context);
        networkProxy.setAttachAuthId(false);

        // The cart items are serialized into a JSON array by PhoneValidator.toJsonArray, and the
        // array's text is sent as the single products parameter.
        JSONArray productArray = PhoneValidator.toJsonArray(products);

        Bundle pRequestParams = new Bundle();
        pRequestParams.putString("user_id", "" + pUserId);
        pRequestParams.putString("products", productArray.toString());
        pRequestParams.putString("address_id", "" + pAddressId);
        pRequestParams.putString("is_sale", "" + isSale);
        pRequestParams.putString("prefer_id", "" + prefreId);

        networkProxy.requestPost(url, pFlag, pRequestParams, null, handler);

    }

    // 获取订单信息，type用于指定其状态
    public void fetchOrders(long userId, int pPage, int pType, int pFlag) {
        final String url = baseUrl + "/order/mobile/lists/";
        BaseRequestProxy networkProxy = new BaseRequestProxy(context);
        networkProxy.setAttachAuthId(false);

        Bundle pRequestParams = new Bundle();
        pRequestParams.putString("user_id", "" + userId);

        // page and type are sent as given; this method applies no bounds to either.
        pRequestParams.putString("page", "" + pPage);
        pRequestParams.putString("type", "" + pType);

        networkProxy.requestGet(url, pFlag, pRequestParams, null, handler);
    }

    // 取消订单
    public void cancelOrder(long pUserId, String pOrderNumber, int pFlag) {
        final String url = baseUrl + "/order/mobile/cancel/";
        BaseRequestProxy networkProxy = new BaseRequestProxy(context);
        networkProxy.setAttachAuthId(false);

        Bundle pRequestParams = new Bundle();
        pRequestParams.putString("user_id", "" + pUserId);
        // A null order number becomes the text "null" through string concatenation, here and in
        // confirmOrder.
        pRequestParams.putString("order_number", "" + pOrderNumber);

        networkProxy.requestPost(url, pFlag, pRequestParams, null, handler);
    }

    // 确认收货
    public void confirmOrder(long pUserId, String pOrderNumber, int pFlag) {
        final String url = baseUrl + "/order/mobile/confirm/";
        BaseRequestProxy networkProxy = new BaseRequestProxy(context);
        networkProxy.setAttachAuthId(false);

        Bundle pRequestParams = new Bundle();
        pRequestParams.putString("user_id", "" + pUserId);
        pRequestParams.putString("order_number", "" + pOrderNumber);

        networkProxy.requestPost(url, pFlag, pRequestParams, null, handler);
    }

    // 获取单个订单的状态信息
    public void fetchSingleOrder(long user_id, String pOrderNumber, int pFlag) {
        final String url = baseUrl + "/order/mobile/single/";
        BaseRequestProxy networkProxy = new BaseRequestProxy(context);
        networkProxy.setAttachAuthId(false);

        Bundle pRequestParams = new Bundle();

        pRequestParams.putString("order_number", "" + pOrderNumber);
        pRequestParams.putString("user_id", "" + user_id);

        networkProxy.requestGet(url, pFlag, pRequestParams, null, handler);

    }

    // 重新加载产品
    public void reloadProducts(int[] array, int pFlag) {
        // Asks the server to reload several products by id with a single GET.
        final String url = baseUrl + "/product/reload/";

        // The ids are packed into a JSON array so they travel as one ids parameter; an empty int
        // array is sent as [].
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < array.length; i++) {
            jsonArray.put(array[i]);
        }

        BaseRequestProxy networkProxy = new BaseRequestProxy(context);
        networkProxy.setAttachAuthId(false);

        Bundle pRequestParams = new Bundle();
        pRequestParams.putString("ids", jsonArray.toString());

        networkProxy.requestGet(url, pFlag, pRequestParams, null, handler);
    }

    // 保存地址
    public void saveAddress(long pUserId, VOAddress address, int pFlag) {
        final String url = baseUrl + "/order/mobile/address/";

        BaseRequestProxy networkProxy = new BaseRequestProxy(context);
        networkProxy.setAttachAuthId(false);

        Bundle pRequestParams = new Bundle();
        // The address id is sent along with the user id; saveAddress and listAddresses use the
        // same path, told apart only by POST versus GET.
        pRequestParams.putString("id", "" + address.id);
        pRequestParams.putString("user_id", "" + pUserId);
        // The address text fields are put into the Bundle unchanged, without conversion.
        pRequestParams.putString("province", address.province);
        pRequestParams.putString("city", address.city);
        pRequestParams.putString("district", address.district);
        pRequestParams.putString("address", address.address);
        pRequestParams.putString("postal_code", address.postal_code);
        pRequestParams.putString("contact_person", address.contact_person);
        pRequestParams.putString("contact_number", address.contact_number);

        networkProxy.requestPost(url, pFlag, pRequestParams, null, handler);
    }

    // 删除地址
    public void deleteAddress(long pUserId, int pAddressId, int pFlag) {
        final String url = baseUrl + "/order/mobile/address_delete/";

        BaseRequestProxy networkProxy = new BaseRequestProxy(context);
        networkProxy.setAttachAuthId(false);

        Bundle pRequestParams = new Bundle();
        pRequestParams.putString("user_id", "" + pUserId);
        pRequestParams.putString("address_id", "" + pAddressId);

        networkProxy.requestPost(url, pFlag, pRequestParams, null, handler);
    }

    // 获取个人的收货地址
    public void listAddresses(long pUserId, int pIsDefault, int pFlag) {
        // Same path as saveAddress, but read with GET and filtered by the is_default value.
        final String url = baseUrl + "/order/mobile/address/";
        BaseRequestProxy networkProxy = new BaseRequestProxy(context);
        networkProxy.setAttachAuthId(false);

        Bundle pRequestParams = new Bundle();
        pRequestParams.putString("user_id", "" + pUserId);
        pRequestParams.putString("is_default", "" + pIsDefault);

        networkProxy.requestGet(url, pFlag, pRequestParams, null, handler);
    }

    // 设置默认的收货地址
    public void setDefaultAddress(long pUserId, int pAddressId, int pFlag) {
        final String url = baseUrl + "/order/mobile/address_default/";
        BaseRequestProxy networkProxy = new BaseRequestProxy(context);
        networkProxy.setAttachAuthId(false);

        Bundle pRequestParams = new Bundle();
        pRequestParams.putString("user_id", "" + pUserId);
        pRequestParams.putString("address_id", "" + pAddressId);

        // Setting the default address is sent as a GET, not a POST.
        networkProxy.requestGet(url, pFlag, pRequestParams, null, handler);
    }

    // 重新购买
    public void rebuyOrder(long userId, String orderNumber, int pFlag) {
        final String url = baseUrl + "/order/mobile/rebuy/";
        BaseRequestProxy networkProxy = new BaseRequestProxy(context);
        networkProxy.setAttachAuthId(false);

        Bundle pRequestParams = new Bundle();
        // Here the order number is put directly rather than through concatenation, so a null stays
        // null in the Bundle.
        pRequestParams.putString("order_number", orderNumber);
        pRequestParams.putString("user_id", "" + userId);

        networkProxy.requestGet(url, pFlag, pRequestParams, null, handler);
    }

    // 请求支付链接
    public void fetchPayUrl(long user_id, String orderNumber, int type, int pFlag) {
        final String url = baseUrl + "/order/mobile/payurl/";

        final BaseRequestProxy networkProxy = new BaseRequestProxy(context);
        networkProxy.setAttachAuthId(false);

        final Bundle pRequestParams = new Bundle();
        // type is sent unchanged alongside the user id and order number.
        pRequestParams.putString("user_id", "" + user_id);
        pRequestParams.putString("order_number", orderNumber);
        pRequestParams.putString("type", "" + type);

        networkProxy.requestGet(url, pFlag, pRequestParams, null, handler);
    }

    // 提交退货/退款
    public void submitReturn(String content, String phone, int supplier_id, boolean isTui, long user_id,
            String order_number, int pFlag) {
        final String url = baseUrl + "/order/mobile/returns/";

        final BaseRequestProxy networkProxy = new BaseRequestProxy(context);
        networkProxy.setAttachAuthId(false);

        final Bundle pRequestParams = new Bundle();

        pRequestParams.putString("user_id", "" + user_id);
        // isTui selects the type code: true sends 2, false sends 1.
        int type = 1;
        if (isTui)
            type = 2;
        pRequestParams.putString("type", "" + type);
        pRequestParams.putString("content", content);
        // The phone argument travels under the key telphone, the same key submitSupplier in
        // NineProductApi uses.
        pRequestParams.putString("telphone", phone);
        pRequestParams.putString("supplier_id", "" + supplier_id);
        pRequestParams.putString("order_number", order_number);

        networkProxy.requestPost(url, pFlag, pRequestParams, null, handler);
    }
}
