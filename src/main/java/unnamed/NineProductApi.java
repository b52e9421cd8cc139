/*
 * Sends the HTTP requests behind a nine-product feature. Every method builds a fresh
 * BaseRequestProxy and turns auth-id attachment off. It places its arguments as strings in a
 * Bundle and issues one GET to a path under the inherited baseUrl, or a POST for scratch and
 * submitSupplier. The inherited handler and the caller's pFlag are passed along with each request.
 * Calls are independent and share nothing beyond the context and handler given to the constructor.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

public class NineProductApi extends BaseApi {

    public NineProductApi(Context pContext, Handler pHandler) {
        super(pContext, pHandler);
    }

    // 列表数据
    public void fetchLists(long pUserId, int product_id, int pFlag) {
        final String url = baseUrl + "/product/nine/lists/";

        BaseRequestProxy networkProxy = new BaseRequestProxy(context);
        networkProxy.setAttachAuthId(false);

        Bundle pRequestParams = new Bundle();
        // Numeric values are converted to their decimal text by string concatenation, the same way
        // in every method of this class.
        pRequestParams.putString("user_id", "" + pUserId);
        // product_id is sent only when positive; passing 0 or a negative number omits the
        // parameter entirely.
        if (product_id > 0) {
            pRequestParams.putString("product_id", "" + product_id);
        }

        networkProxy.requestGet(url, pFlag, pRequestParams, null, handler);
    }

    // 刮奖初始化信息
    public void fetchScratchInit(long pUserId, int pFlag) {
        final String url = baseUrl + "/product/nine/scratch_init/";
        BaseRequestProxy networkProxy = new BaseRequestProxy(context);
        networkProxy.setAttachAuthId(false);

        Bundle pRequestParams = new Bundle();

        pRequestParams.putString("user_id", "" + pUserId);

        networkProxy.requestGet(url, pFlag, pRequestParams, null, handler);
    }

    // 刮奖
    public void scratch(long pUserId, int cardNumber, int pFlag) {
        final String url = baseUrl + "/product/nine/scratch/";

        BaseRequestProxy networkProxy = new BaseRequestProxy(context);
        networkProxy.setAttachAuthId(false);

        Bundle pRequestParams = new Bundle();

        pRequestParams.putString("user_id", "" + pUserId);
        // The card number goes as the number parameter of a POST, together with the user id.
        pRequestParams.putString("number", "" + cardNumber);

        networkProxy.requestPost(url, pFlag, pRequestParams, null, handler);
    }

    // 中奖名单
    public void fetchWinners(int pFlag) {
        final String url = baseUrl + "/product/nine/winners/";

        BaseRequestProxy networkProxy = new BaseRequestProxy(context);
        networkProxy.setAttachAuthId(false);

        Bundle bundle = new Bundle();

        // The winners request carries no parameters, only an empty Bundle.
        networkProxy.requestGet(url, pFlag, bundle, null, handler);
    }

    // 优选商品
    public void fetchPreferential(long pUserId, int isAll, int pFlag) {
        final String url = baseUrl + "/product/nine/preferential/";

        Bundle pRequestParams = new Bundle();
        pRequestParams.putString("user_id", "" + pUserId);
        // isAll is sent as given; this code places no range on it.
        pRequestParams.putString("is_all", "" + isAll);

        BaseRequestProxy networkProxy = new BaseRequestProxy(context);
        networkProxy.setAttachAuthId(false);

        networkProxy.requestGet(url, pFlag, pRequestParams, null, handler);
    }

    // 感兴趣
    public void fetchInterest(long pUserId, int productId, int pFlag) {
        final String url = baseUrl + "/product/nine/interest/";

        Bundle pRequestParams = new Bundle();
        pRequestParams.putString("user_id", "" + pUserId);
        pRequestParams.putString("product_id", "" + productId);

        BaseRequestProxy networkProxy = new BaseRequestProxy(context);
        networkProxy.setAttachAuthId(false);

        networkProxy.requestGet(url, pFlag, pRequestParams, null, handler);

    }

    // 提交自己为供应商
    public void submitSupplier(long user_id, String product_name, String contact, String telphone, int pFlag) {
        final String url = baseUrl + "/product/nine/supplier/";

        Bundle pRequestParams = new Bundle();

        pRequestParams.putString("user_id", "" + user_id);
        // The three strings are put into the Bundle unchanged, while the user id is converted to
        // text.
        pRequestParams.putString("product_name", product_name);
        pRequestParams.putString("contact", contact);
        pRequestParams.putString("telphone", telphone);

        BaseRequestProxy networkProxy = new BaseRequestProxy(context);
        networkProxy.setAttachAuthId(false);

        networkProxy.requestPost(url, pFlag, pRequestParams, null, handler);
    }
}
