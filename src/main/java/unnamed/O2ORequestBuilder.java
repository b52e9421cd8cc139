/*
 * The base for the outing request builders. Each RequestInfo gets its URL from a base fixed at
 * construction plus an endpoint path, and list requests copy paging parameters in through putMore.
 */
package unnamed;

import android.content.Context;

import com.prinodor.mmbang.o2o.vo.MoreParams;

import java.util.Map;

/**
 * Builds the outing (o2o) requests. Their endpoints hang under the configured host's "/o2o/mobile/"
 * path; a list page's cursor from the last answer (MoreParams) goes along as params.
 */
public class O2ORequestBuilder {

    protected final Context context;
    protected final String baseUrl;

    public O2ORequestBuilder(Context context) {
        this.context = context;
        // The host is read only once, here, so a later host change reaches only builders created
        // afterwards.
        this.baseUrl = AppConfig2.getInstance(context).getHostUrl() + "/o2o/mobile/";
    }

    protected RequestInfo request(String path) {
        RequestInfo request = new RequestInfo();
        request.url = baseUrl + path;
        return request;
    }

    protected static void putMore(RequestInfo request, MoreParams moreParams) {
        if (moreParams != null) {
            request.params.putAll(moreParams.getMapParams());
        }
    }

    /**
     * Example: {page: 2, last: null} adds page "2" and leaves last out. Values are stored as text,
     * unlike in the MoreParams form, which copies getMapParams as given.
     */
    protected static void putMore(RequestInfo request, Map<String, Object> moreParams) {
        if (moreParams != null) {
            for (Map.Entry<String, Object> entry : moreParams.entrySet()) {
                if (entry.getValue() != null) {
                    request.params.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
    }

    /**
     * The guides written by the user userId.
     */
    public RequestInfo buildGuideListRequest(Context context, long userId, MoreParams moreParams) {
        RequestInfo request = request("guide/list");
        request.params.put("user_id", String.valueOf(userId));
        putMore(request, moreParams);
        return request;
    }
}
