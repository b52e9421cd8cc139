/*
 * Builds the request objects for the outing screens. Each method takes a RequestInfo for one path
 * from the inherited request(), puts its arguments into params as strings and returns it without
 * sending it. Numbers go in through String.valueOf, id lists through join, optional filter maps
 * through putAll, and paging data through the inherited putMore. Several methods are second names
 * for another builder and return the same request. The web view pages share one shape: a path plus
 * an id.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.prinodor.mmbang.o2o.vo.MoreParams;

import java.util.List;
import java.util.Map;

/**
 * The outing (o2o) screens' requests (BaseO2OActivity.adapterHelper): scenes, spots, guides, comments,
 * likes, favourites, footprints and the pages shown in the outing web view.
 */
public class AdapterHelper extends O2ORequestBuilder {

    public AdapterHelper(Context context) {
        super(context);
    }

    /**
     * Comma-joins ids in list order, e.g. [3, 5, 8] gives "3,5,8"; a null list and an empty list
     * both give an empty string.
     */
    private static String join(List<Integer> values) {
        return values == null ? "" : TextUtils.join(",", values);
    }

    /**
     * A null filter map is skipped, so callers can leave out any filter group.
     */
    private static void putAll(RequestInfo request, Map<String, String> params) {
        if (params != null) {
            request.params.putAll(params);
        }
    }

    // ---- scenes and spots

    public RequestInfo buildScenicListRequest(String deviceId, String cityName, double longitude, double latitude,
                                              String catId, Map<String, String> shortcutParams,
                                              Map<String, String> ageParams, Map<String, String> characterParams,
                                              Map<String, String> latitudeParams, String keyWord, int catType,
                                              MoreParams moreParams) {
        // Fixed keys go in first, then the four filter maps in order, then the paging data from
        // moreParams.
        RequestInfo request = request("scene/list");
        request.params.put("device_id", deviceId);
        request.params.put("city", cityName);
        // Coordinates go in as Java's decimal text, e.g. 31.2 becomes "31.2".
        request.params.put("lng", String.valueOf(longitude));
        request.params.put("lat", String.valueOf(latitude));
        request.params.put("cat_id", catId);
        request.params.put("cat_type", String.valueOf(catType));
        request.params.put("key_word", keyWord);
        putAll(request, shortcutParams);
        putAll(request, ageParams);
        putAll(request, characterParams);
        putAll(request, latitudeParams);
        putMore(request, moreParams);
        return request;
    }

    public RequestInfo buildScenicDetail(Context context, String sceneId) {
        RequestInfo request = request("scene/detail");
        request.params.put("scene_id", sceneId);
        return request;
    }

    public RequestInfo buildScenicIntro(String sceneId) {
        RequestInfo request = request("scene/intro");
        request.params.put("scene_id", sceneId);
        return request;
    }

    public RequestInfo spotDetailRequest(Context context, String spotId, Map<String, Object> moreParams) {
        RequestInfo request = request("spot/detail");
        request.params.put("spot_id", spotId);
        // The extra params come as an object map and go through the inherited putMore like the
        // paging data.
        putMore(request, moreParams);
        return request;
    }

    /**
     * The next page of a spot's pictures, after the cursor of the last answer.
     */
    public RequestInfo morePicturesRequest(Context context, Map<String, Object> moreParams) {
        RequestInfo request = request("spot/pictures");
        putMore(request, moreParams);
        return request;
    }

    /**
     * The pictures of a scene or of a spot (the other id is null), page from 1.
     */
    public RequestInfo buildHappyTimeRequest(String sceneId, String spotId, int page) {
        RequestInfo request = request("picture/list");
        // Both ids are always put, so the one not meant goes in as null.
        request.params.put("scene_id", sceneId);
        request.params.put("spot_id", spotId);
        request.params.put("page", String.valueOf(page));
        return request;
    }

    public RequestInfo userImageWall(String accessToken, long userId, int page) {
        RequestInfo request = request("user/pictures");
        request.params.put("access_token", accessToken);
        // Ids and pages go in as decimal text, e.g. user 1024, page 2 gives "1024" and "2".
        request.params.put("user_id", String.valueOf(userId));
        request.params.put("page", String.valueOf(page));
        return request;
    }

    public RequestInfo getHotWordsRequest() {
        return request("search/hot_words");
    }

    // ---- likes, favourites, footprints

    /**
     * Likes a comment, a guide or a picture (the ids not meant are 0); status as the callers pass it.
     */
    public RequestInfo buildLike(int commentId, int guideId, int pictureId, int status) {
        RequestInfo request = request("like");
        // All three ids and status are always sent, so a like on picture 7 sends comment_id "0",
        // guide_id "0" and picture_id "7".
        request.params.put("comment_id", String.valueOf(commentId));
        request.params.put("guide_id", String.valueOf(guideId));
        request.params.put("picture_id", String.valueOf(pictureId));
        request.params.put("status", String.valueOf(status));
        return request;
    }

    public RequestInfo buildLikeRequest(int commentId, int guideId, int pictureId, int status) {
        // A second name for buildLike that builds the same request.
        return buildLike(commentId, guideId, pictureId, status);
    }

    /**
     * Favours a scene, spot, activity, strategy or picture (the ids not meant are 0); status as passed.
     */
    public RequestInfo buildFavorite(int sceneId, int spotId, int activityId, int strategyId, int pictureId,
                                     int status) {
        RequestInfo request = request("favorite");
        // As with likes, every id is sent, so a favourite on spot 12 sends "0" for the other four
        // ids.
        request.params.put("scene_id", String.valueOf(sceneId));
        request.params.put("spot_id", String.valueOf(spotId));
        request.params.put("activity_id", String.valueOf(activityId));
        request.params.put("strategy_id", String.valueOf(strategyId));
        request.params.put("picture_id", String.valueOf(pictureId));
        request.params.put("status", String.valueOf(status));
        return request;
    }

    public RequestInfo favoriteRequest(int sceneId, int spotId, int activityId, int strategyId, int pictureId,
                                       int status) {
        // A second name for buildFavorite.
        return buildFavorite(sceneId, spotId, activityId, strategyId, pictureId, status);
    }

    public RequestInfo buildRequest(int sceneId, int spotId, int activityId, int strategyId, int pictureId,
                                    int status) {
        // Despite its general name, this also builds the favourite request.
        return buildFavorite(sceneId, spotId, activityId, strategyId, pictureId, status);
    }

    public RequestInfo buildFootprint(int sceneId, int status) {
        // Sends only the scene and the status.
        RequestInfo request = request("footprint");
        request.params.put("scene_id", String.valueOf(sceneId));
        request.params.put("status", String.valueOf(status));
        return request;
    }

    public RequestInfo footprintRequest(int sceneId, int status) {
        // A second name for buildFootprint.
        return buildFootprint(sceneId, status);
    }

    // ---- comments

    public RequestInfo imgCommentUpload() {
        // Only the path is set here; no params are added.
        return request("comment/upload");
    }

    public RequestInfo buildCommentDetailRequest(String accessToken, int commentId) {
        RequestInfo request = request("comment/detail");
        request.params.put("access_token", accessToken);
        request.params.put("comment_id", String.valueOf(commentId));
        return request;
    }

    /**
     * The replies of a comment; the caller adds the last answer's paging params.
     */
    public RequestInfo buildReplyListRequest(String accessToken, int commentId) {
        RequestInfo request = request("comment/replies");
        request.params.put("access_token", accessToken);
        request.params.put("comment_id", String.valueOf(commentId));
        return request;
    }

    // ---- guides (raiders) and travel routes

    public RequestInfo getRaidersListRequest(String sceneId, MoreParams moreParams) {
        // The scene id plus paging data from moreParams.
        RequestInfo request = request("guide/scene_list");
        request.params.put("scene_id", sceneId);
        putMore(request, moreParams);
        return request;
    }

    public RequestInfo getRaidersDetailRequest(String entryId) {
        RequestInfo request = request("guide/entry");
        request.params.put("entry_id", entryId);
        return request;
    }

    public RequestInfo getGuideDetail(Context context, String guideId) {
        RequestInfo request = request("guide/detail");
        request.params.put("guide_id", guideId);
        return request;
    }

    public RequestInfo getMyGuideListRequest(Context context, long userId, MoreParams moreParams) {
        // Delegates to the inherited buildGuideListRequest, so the path and params come from the
        // base class.
        return buildGuideListRequest(context, userId, moreParams);
    }

    public RequestInfo getDeleteGuideRequest(Context context, String guideId) {
        RequestInfo request = request("guide/delete");
        request.params.put("guide_id", guideId);
        return request;
    }

    /**
     * Publishes (guideId "0": a new guide) or updates a guide: its records in order, and the records kept.
     */
    public RequestInfo publishGuide(Context context, String sceneId, String guideId, String title,
                                    List<Integer> seqs, String status, List<Integer> reservedRecords) {
        // Example: guideId "0", seqs [4, 2] and a null kept list send seqs "4,2" and
        // reserved_records as an empty string.
        RequestInfo request = request("guide/publish");
        request.params.put("scene_id", sceneId);
        request.params.put("guide_id", guideId);
        request.params.put("title", title);
        request.params.put("seqs", join(seqs));
        request.params.put("status", status);
        request.params.put("reserved_records", join(reservedRecords));
        return request;
    }

    public RequestInfo uploadGuideRecord() {
        // Only the path is set; no params are added here.
        return request("guide/record/upload");
    }

    public RequestInfo deleteGuideRecord(Context context, int guideRecordId) {
        RequestInfo request = request("guide/record/delete");
        // The record id goes in as decimal text under the key record_id.
        request.params.put("record_id", String.valueOf(guideRecordId));
        return request;
    }

    public RequestInfo getTravelRouteListRequest(long userId, MoreParams moreParams) {
        // The user id as decimal text plus paging data from moreParams.
        RequestInfo request = request("route/list");
        request.params.put("user_id", String.valueOf(userId));
        putMore(request, moreParams);
        return request;
    }

    public RequestInfo getDeleteTravelRouteRequest(Context context, String sceneId) {
        RequestInfo request = request("route/delete");
        // Deletes a route by its scene id, not by a route id.
        request.params.put("scene_id", sceneId);
        return request;
    }

    // ---- users

    public RequestInfo buildUserInfoRequest(Context context, long userId) {
        RequestInfo request = request("user/info");
        request.params.put("user_id", String.valueOf(userId));
        return request;
    }

    /**
     * A page (from 1) of one user's list at path (favourites, likes, comments, activities...); type
     * tells the list's kind where it has several.
     */
    public RequestInfo userPageRequest(String path, long userId, int type, int page) {
        // One builder serves every user list path; type is always sent, e.g. (path, 42, 1, 2)
        // gives user_id "42", type "1" and page "2".
        RequestInfo request = request(path);
        request.params.put("user_id", String.valueOf(userId));
        request.params.put("type", String.valueOf(type));
        request.params.put("page", String.valueOf(page));
        return request;
    }

    // ---- pages shown in the outing web view

    private RequestInfo page(String path, String id) {
        // Shared by the page builders below: one path, with the id under the key "id".
        RequestInfo request = request(path);
        request.params.put("id", id);
        return request;
    }

    /**
     * Each public page builder differs only in its path.
     */
    public RequestInfo activityUrl(String id) {
        return page("page/activity", id);
    }

    public RequestInfo scenicUrl(String id) {
        return page("page/scene", id);
    }

    public RequestInfo strategyUrl(String id) {
        return page("page/strategy", id);
    }

    public RequestInfo topicUrl(String id) {
        return page("page/topic", id);
    }
}
