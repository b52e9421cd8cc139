/*
 * Adds like and baby-profile requests to O2ORequestBuilder. Each one starts from request() with an
 * endpoint path and adds its params as strings.
 */
package unnamed;

import android.content.Context;

/**
 * O2ORequestBuilder's likes and the outing profile of the user's baby.
 */
public class RequestBuilder extends O2ORequestBuilder {

    public RequestBuilder(Context context) {
        super(context);
    }

    /**
     * Likes (status 1) or unlikes (0) a scene, spot or picture; the ids not meant are 0.
     */
    public RequestInfo buildLikeRequest(int sceneId, int spotId, int pictureId, int status) {
        RequestInfo request = request("like");
        // The ints go through String.valueOf, so the ids not meant are sent as "0" and status as
        // "1" or "0".
        request.params.put("scene_id", String.valueOf(sceneId));
        request.params.put("spot_id", String.valueOf(spotId));
        request.params.put("picture_id", String.valueOf(pictureId));
        request.params.put("status", String.valueOf(status));
        return request;
    }

    public RequestInfo buildProfileRequest() {
        return request("profile");
    }

    /**
     * Saves the profile; null values are left out.
     */
    public RequestInfo buildUpdateProfileRequest(String index, String babyId, String birthday, String name,
                                                 int gender, int figure, String characters) {
        RequestInfo request = request("profile/update");
        request.params.put("index", index);
        request.params.put("baby_id", babyId);
        request.params.put("birthday", birthday);
        request.params.put("name", name);
        // gender and figure are ints, so they are always present as text; 0 becomes "0".
        request.params.put("gender", String.valueOf(gender));
        request.params.put("figure", String.valueOf(figure));
        request.params.put("characters", characters);
        return request;
    }
}
