/*
 * Posts a product comment through a new BaseRequestProxy with auth-id attachment off, using the
 * inherited handler and pFlag. The product id goes under id. The user id, user name, text and
 * detail_id each go under their own keys.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

// 产品评论相关的网络请求操作
public class ProductCommentApi extends BaseApi {

    public ProductCommentApi(Context pContext, Handler pHandler) {
        super(pContext, pHandler);
    }

    public void submitComment(int detail_id, int pProductId, long pUserId, String pUserName, String content, int pFlag) {
        final String url = baseUrl + "/product/comments/";

        BaseRequestProxy networkProxy = new BaseRequestProxy(context);
        networkProxy.setAttachAuthId(false);

        Bundle pRequestParams = new Bundle();
        pRequestParams.putString("id", "" + pProductId);
        pRequestParams.putString("user_id", "" + pUserId);
        pRequestParams.putString("user_name", pUserName);
        pRequestParams.putString("content", content);
        pRequestParams.putString("detail_id", "" + detail_id);

        networkProxy.requestPost(url, pFlag, pRequestParams, null, handler);
    }

}
