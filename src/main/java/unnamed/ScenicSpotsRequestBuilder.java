package unnamed;

import android.content.Context;

import java.util.Map;

/**
 * The spots recommended for a scene.
 */
public class ScenicSpotsRequestBuilder extends O2ORequestBuilder {

    public ScenicSpotsRequestBuilder(Context context) {
        super(context);
    }

    /**
     * loadType: 0 first load, 1 next page (with the last answer's moreParams), 2 refresh.
     */
    public RequestInfo buildRequest(Context context, int sceneId, Map<String, Object> moreParams, int loadType) {
        RequestInfo request = request("scene/spots/recommended");
        request.params.put("scene_id", String.valueOf(sceneId));
        if (loadType == 1) {
            putMore(request, moreParams);
        }
        return request;
    }
}
