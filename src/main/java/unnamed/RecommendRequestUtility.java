/*
 * Reads the host URL once, at construction, and joins it with the follow endpoint for every
 * request. excludeUids goes as one string, exactly as given.
 */
package unnamed;

import android.content.Context;

/**
 * Builds the request that follows a recommended user and asks for the next recommendation,
 * leaving out the users already shown.
 */
public class RecommendRequestUtility {

    private final String baseUrl;

    public RecommendRequestUtility(Context context) {
        this.baseUrl = AppConfig2.getInstance(context).getHostUrl();
    }

    public RequestInfo buildFollowRequest(String userId, int type, String excludeUids) {
        RequestInfo request = new RequestInfo();
        request.url = baseUrl + ApiUrls.followSetUrl;
        request.params.put("who", userId);
        request.params.put("type", String.valueOf(type));
        request.params.put("exclude_uids", excludeUids);
        return request;
    }
}
