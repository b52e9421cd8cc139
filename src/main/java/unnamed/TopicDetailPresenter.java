/*
 * Sends the topic-detail actions (essence marking, pinning, banning, reporting, favoriting,
 * deleting, flowers, following and the share poster) to endpoints built from the configured host
 * URL, and reports each outcome through the view callback. Most actions follow one pattern: the
 * view's login check, a loading indicator, a RequestParams with the endpoint and string
 * parameters, and a JsonResultHandler subclass. In that handler, onJsonData and onFailed show the
 * server message or a fixed toast and notify the view, and onFinish dismisses the loading
 * indicator. fetchShareImage skips the login gate and loading. deleteComment and sendFlower parse
 * the raw body in onResult. deleteTopic and fetchShareImage use GET, the rest POST.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.prinodor.mmbang.login.ActivitySetName;
import com.prinodor.mmbang.topicdetail.model.CommonComment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All UI effects go through the view callback; the presenter keeps no per-request state beyond the
 * anonymous handlers each call creates.
 */
public class TopicDetailPresenter implements CommentCallbacks.CommentPostCallback {

    private Context context;
    private HttpClient2 requestManager;
    private CommentCallbacks.CommentViewCallback view;
    /**
     * Read once at construction, so every endpoint below is resolved against the host configured
     * at that moment.
     */
    private String baseUrl;

    /**
     * The view and context are held for the presenter's lifetime, and the HTTP client is created
     * from the same context.
     */
    public TopicDetailPresenter(Context context, CommentCallbacks.CommentViewCallback topicDetailView) {
        this.view = topicDetailView;
        this.context = context;
        requestManager = new HttpClient2(context);
        baseUrl = AppConfig2.getInstance(context).getHostUrl();
    }

    @Override
    public void markEssence(final CommonComment comment, long user_id) {
        if (view.checkLogin()) {
            view.showDefaultLoading();
            RequestParams params = new RequestParams();
            // The endpoint is the host plus a path constant, and the three ids go as request
            // parameters.
            params.url = baseUrl + ApiUrls.postRecommendUrl;
            params.params.put("topic_id", comment.contentId + "");
            params.params.put("post_id", comment.postId + "");
            params.params.put("user_id", user_id + "");
            // The 0 passed to ErrorHintHelper is kept on every call that shows its own toasts;
            // only fetchShareImage uses the one-argument constructor.
            requestManager.post(params, new JsonResultHandler(context, 0) {
                @Override
                public void onJsonData(JSONObject jsonObject, String messageFromServer) {
                    super.onJsonData(jsonObject, messageFromServer);
                    // A non-empty server message always replaces the fixed toast text, here and in
                    // every onJsonData and onFailed override below.
                    if (TextUtils.isEmpty(messageFromServer))
                        view.showToast("精华设置成功");
                    else {
                        view.showToast(messageFromServer);
                    }
                    // The view hears of the change only when the response carried a data object,
                    // so onEssenceMarked never receives null.
                    if (jsonObject != null) {
                        view.onEssenceMarked(comment,jsonObject);
                    }
                }

                @Override
                public void onFailed(JSONObject jsonObject, String messageFromServer) {
                    // A failure shows the server's message when there is one, else the fixed
                    // failure text; the view gets no failure callback.
                    super.onFailed(jsonObject, messageFromServer);
                    if (TextUtils.isEmpty(messageFromServer))
                        view.showToast("精华设置失败");
                    else {
                        view.showToast(messageFromServer);
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // The loading shown before posting is dismissed only here, not in onJsonData
                    // or onFailed.
                    view.dismissProgressDialog();
                }
            });
        }
    }

    @Override
    public void unmarkEssence(final CommonComment comment, long user_id) {
        // Same login gate and loading behaviour as markEssence.
        if (view.checkLogin()) {
            view.showDefaultLoading();
            RequestParams params = new RequestParams();
            // Same parameters as markEssence; only the endpoint and the view callback
            // differ.
            params.url = baseUrl + ApiUrls.postRecommendCancelUrl;
            params.params.put("topic_id",  comment.contentId + "");
            params.params.put("post_id", comment.postId + "");
            params.params.put("user_id", user_id + "");
            requestManager.post(params, new JsonResultHandler(context, 0) {
                @Override
                public void onJsonData(JSONObject jsonObject, String messageFromServer) {
                    super.onJsonData(jsonObject, messageFromServer);
                    if (TextUtils.isEmpty(messageFromServer))
                        view.showToast("取消精华设置成功");
                    else {
                        view.showToast(messageFromServer);
                    }
                    if (jsonObject != null) {
                        // Receives the same comment instance the caller passed in, so the view
                        // knows which entry the result belongs to.
                        view.onEssenceUnmarked(comment,jsonObject);
                    }
                }

                @Override
                public void onFailed(JSONObject jsonObject, String messageFromServer) {
                    super.onFailed(jsonObject, messageFromServer);
                    if (TextUtils.isEmpty(messageFromServer))
                        view.showToast("取消精华设置失败");
                    else {
                        view.showToast(messageFromServer);
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    view.dismissProgressDialog();
                }
            });
        }
    }

    @Override
    public void pinTopic(String topic_id, String stick) {
        if (view.checkLogin()) {
            view.showDefaultLoading();
            RequestParams params = new RequestParams();
            params.url = baseUrl + ApiUrls.topTopicUrl;
            params.params.put("topic_id", topic_id);
            params.params.put("stick", "1");
            requestManager.post(params, new JsonResultHandler(context, 0) {
                @Override
                public void onJsonData(JSONObject jsonObject, String messageFromServer) {
                    super.onJsonData(jsonObject, messageFromServer);
                    if (TextUtils.isEmpty(messageFromServer))
                        view.showToast("置顶成功");
                    else {
                        view.showToast(messageFromServer);
                    }
                    // Runs on every successful response, even when jsonObject is null, unlike the
                    // essence and ban callbacks.
                    view.onTopicPinned();
                }

                @Override
                public void onFailed(JSONObject jsonObject, String messageFromServer) {
                    super.onFailed(jsonObject, messageFromServer);
                    if (TextUtils.isEmpty(messageFromServer))
                        view.showToast("置顶失败");
                    else {
                        view.showToast(messageFromServer);
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    view.dismissProgressDialog();
                }
            });
        }
    }

    @Override
    public void pinTalentTopic(String topic_id, long user_id, String stick) {
        if (view.checkLogin()) {
            view.showDefaultLoading();
            RequestParams params = new RequestParams();
            params.url = baseUrl + ApiUrls.topSelfUrl;
            params.params.put("topic_id", topic_id);
            params.params.put("user_id", user_id + "");
            params.params.put("stick", "1");
            requestManager.post(params, new JsonResultHandler(context, 0) {
                @Override
                public void onJsonData(JSONObject jsonObject, String messageFromServer) {
                    super.onJsonData(jsonObject, messageFromServer);
                    if (TextUtils.isEmpty(messageFromServer))
                        view.showToast("置顶成功");
                    else {
                        view.showToast(messageFromServer);
                    }
                    view.onTalentTopicPinned();
                }

                @Override
                public void onFailed(JSONObject jsonObject, String messageFromServer) {
                    super.onFailed(jsonObject, messageFromServer);
                    if (TextUtils.isEmpty(messageFromServer))
                        view.showToast("置顶失败");
                    else {
                        view.showToast(messageFromServer);
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    view.dismissProgressDialog();
                }
            });
        }
    }

    @Override
    public void banUser(final CommonComment comment, long user_id, String bang_id, String days) {
        if (view.checkLogin()) {
            view.showDefaultLoading();
            RequestParams params = new RequestParams();
            params.url = baseUrl + ApiUrls.banUserUrl;
            params.params.put("user_id", user_id + "");
            params.params.put("bang_id", bang_id);
            params.params.put("days", days);
            requestManager.post(params, new JsonResultHandler(context, 0) {
                @Override
                public void onJsonData(JSONObject jsonObject, String messageFromServer) {
                    super.onJsonData(jsonObject, messageFromServer);
                    if (TextUtils.isEmpty(messageFromServer))
                        view.showToast("禁言成功");
                    else {
                        view.showToast(messageFromServer);
                    }
                    if (jsonObject != null) {
                        view.onUserBanned(comment,jsonObject);
                    }
                }

                @Override
                public void onFailed(JSONObject jsonObject, String messageFromServer) {
                    super.onFailed(jsonObject, messageFromServer);
                    if (TextUtils.isEmpty(messageFromServer))
                        view.showToast("禁言失败");
                    else {
                        view.showToast(messageFromServer);
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    view.dismissProgressDialog();
                }
            });
        }

    }

    @Override
    public void report(String name, int report_topic_id, int report_post_id, int report_type) {
        if (view.checkLogin()) {
            view.showDefaultLoading();
            RequestParams params = new RequestParams();
            params.url = baseUrl + ApiUrls.topicReportUrl;
            params.params.put("report_type", report_type == 1 ? "topic" : "post");
            params.params.put("report_topic_id", report_topic_id + "");
            if (report_type == 2) {
                params.params.put("report_post_id", report_post_id + "");
            }
            params.params.put("report_content", name);

            // The view hears of the report through onReported only when the response has a data
            // object; the toast appears either way.
            requestManager.post(params, new JsonResultHandler(context, 0) {
                @Override
                public void onJsonData(JSONObject jsonObject, String messageFromServer) {
                    super.onJsonData(jsonObject, messageFromServer);
                    if (TextUtils.isEmpty(messageFromServer))
                        view.showToast("举报成功");
                    else {
                        view.showToast(messageFromServer);
                    }
                    if (jsonObject != null) {
                        view.onReported(jsonObject);
                    }
                }

                @Override
                public void onFailed(JSONObject jsonObject, String messageFromServer) {
                    super.onFailed(jsonObject, messageFromServer);
                    if (TextUtils.isEmpty(messageFromServer))
                        view.showToast("举报失败");
                    else {
                        view.showToast(messageFromServer);
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    view.dismissProgressDialog();
                }
            });
        }
    }

    @Override
    public void favoriteTopic(String page_name, String source, String bang_id, String topic_id) {
        if (view.checkLogin()) {
            // Because the login gate comes first, a logged-out user records no metric and leaves
            // the counter unchanged.
            view.showDefaultLoading();

            Map<String,Object> tags = new HashMap<>();
            tags.put("page_name", page_name);
            tags.put("source", source);
            tags.put("topic_id", topic_id);
            tags.put("action", "add");
            // timespan holds the click time in milliseconds since the epoch.
            tags.put("timespan", System.currentTimeMillis());
            MetricsManager.getInstance().recordClick("topic_favorite", tags);
            // Starting from 4, one call saves 5, the threshold at which shouldShowTopicGuide can
            // return true.
            int times = AppPreferences.getTopicDetailsFavTimes(context);
            AppPreferences.saveTopicDetailsFavTimes(context, times + 1);

            RequestParams params = new RequestParams();
            params.url = baseUrl + ApiUrls.favUrl;
            params.params.put("bang_id", bang_id);
            params.params.put("topic_id", topic_id);
            requestManager.post(params, new JsonResultHandler(context, 0) {
                @Override
                public void onJsonData(JSONObject jsonObject, String messageFromServer) {
                    super.onJsonData(jsonObject, messageFromServer);
                    // With no server message, the success toast appears only once isFavGuided is
                    // true; otherwise success is silent, but onTopicFavorited still runs.
                    if (TextUtils.isEmpty(messageFromServer)) {
                        boolean isGuide = AppPreferences.isFavGuided(context);
                        if (isGuide) {
                            view.showToast("收藏成功");
                        }
                    } else {
                        view.showToast(messageFromServer);
                    }
                    // Runs after the toast on every successful response, even when jsonObject is
                    // null.
                    view.onTopicFavorited();
                }

                @Override
                public void onFailed(JSONObject jsonObject, String messageFromServer) {
                    super.onFailed(jsonObject, messageFromServer);
                    if (TextUtils.isEmpty(messageFromServer))
                        view.showToast("收藏失败");
                    else {
                        view.showToast(messageFromServer);
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    view.dismissProgressDialog();
                }
            });
        }
    }

    @Override
    public void unfavoriteTopic(String page_name, String source, String bang_id, String topic_id) {
        if (view.checkLogin()) {
            view.showDefaultLoading();

            Map<String,Object> tags = new HashMap<>();
            tags.put("page_name", page_name);
            tags.put("source", source);
            tags.put("topic_id", topic_id);
            tags.put("action", "cancel");
            tags.put("timespan", System.currentTimeMillis());
            MetricsManager.getInstance().recordClick("topic_favorite", tags);
            int times = AppPreferences.getTopicDetailsFavTimes(context);
            AppPreferences.saveTopicDetailsFavTimes(context, times + 1);

            RequestParams params = new RequestParams();
            params.url = baseUrl + ApiUrls.favRemoveUrl;
            params.params.put("bang_id", bang_id);
            params.params.put("topic_id", topic_id);
            requestManager.post(params, new JsonResultHandler(context, 0) {
                @Override
                public void onJsonData(JSONObject jsonObject, String messageFromServer) {
                    super.onJsonData(jsonObject, messageFromServer);
                    if (TextUtils.isEmpty(messageFromServer))
                        view.showToast("已取消收藏");
                    else {
                        view.showToast(messageFromServer);
                    }
                    // As in favoriteTopic, the view callback runs whether or not data was
                    // returned.
                    view.onTopicUnfavorited();
                }

                @Override
                public void onFailed(JSONObject jsonObject, String messageFromServer) {
                    super.onFailed(jsonObject, messageFromServer);
                    if (TextUtils.isEmpty(messageFromServer))
                        view.showToast("取消收藏失败");
                    else {
                        view.showToast(messageFromServer);
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    view.dismissProgressDialog();
                }
            });
        }
    }

    @Override
    public void fetchShareImage(String topic_id, long last_time) {
        RequestParams params = new RequestParams();
        params.url = baseUrl + ApiUrls.postPicUrl;
        params.params.put("post_id", "0");
        params.params.put("topic_id", topic_id);
        params.params.put("last_time", last_time+"");

        // This handler overrides only onResult, so no view callback or toast signals a failed
        // fetch.
        requestManager.get(params, new JsonResultHandler(context) {
            @Override
            public void onResult(String jsonResult) {
                super.onResult(jsonResult);
                try {
                    // Parses the raw body itself. A body with success false is ignored without a
                    // toast, and a missing or non-boolean success field throws JSONException into
                    // the catch below.
                    JSONObject jsonObject = new JSONObject(jsonResult);
                    if (jsonObject.getBoolean("success")) {
                        // optString returns "" when "data" is absent, so setShareImageUrl may receive an
                        // empty string.
                        String poster = jsonObject.optString("data");
                        view.setShareImageUrl(poster);
                    }
                } catch (JSONException e) {
                    // malformed response is ignored
                }
            }

        });
    }

    @Override
    public void deleteTopic(String bang_id, String topic_id, String reason) {
        if (view.checkLogin()) {
            view.showDefaultLoading();
            RequestParams params = new RequestParams();
            params.url = baseUrl + ApiUrls.delTopicUrl;
            params.params.put("bang_id", bang_id);
            params.params.put("topic_id", topic_id);
            params.params.put("reason", reason);
            requestManager.get(params, new JsonResultHandler(context, 0) {
                @Override
                public void onJsonData(JSONObject jsonObject, String messageFromServer) {
                    super.onJsonData(jsonObject, messageFromServer);
                    if (TextUtils.isEmpty(messageFromServer))
                        view.showToast("删除成功");
                    else {
                        view.showToast(messageFromServer);
                    }
                    // Called on every successful response, whether or not data was returned.
                    view.onTopicDeleted();
                }

                @Override
                public void onFailed(JSONObject jsonObject, String messageFromServer) {
                    super.onFailed(jsonObject, messageFromServer);
                    if (TextUtils.isEmpty(messageFromServer))
                        view.showToast("删除失败");
                    else {
                        view.showToast(messageFromServer);
                    }
                }

                @Override
                public void onFinish() {

                    super.onFinish();
                    view.dismissProgressDialog();

                }
            });
        }
    }

    @Override
    public void deleteComment(final CommonComment comment, final String bang_id, final String topic_id, final int post_id, String reason) {
        if (view.checkLogin()) {
            view.showDefaultLoading();
            RequestParams params = new RequestParams();
            params.url = baseUrl + ApiUrls.delPostUrl;
            params.params.put("bang_id", bang_id);
            params.params.put("topic_id", topic_id);
            params.params.put("post_id", String.valueOf(post_id));
            params.params.put("reason", reason);
            // post_id is converted with String.valueOf, so 8 is sent as "8".
            requestManager.post(params, new JsonResultHandler(context, 0) {
                @Override
                public void onResult(String jsonResult) {
                    super.onResult(jsonResult);
                    try {
                        JSONObject jsonObject = new JSONObject(jsonResult);
                        // On success the "data" field also goes to setShareImageUrl, as in
                        // fetchShareImage, before the toast and the removal of the comment from
                        // the view.
                        if (jsonObject.getBoolean("success")) {
                            String poster = jsonObject.optString("data");
                            view.setShareImageUrl(poster);
                            String message = jsonObject.optString("message");
                            if (TextUtils.isEmpty(message))
                                view.showToast("删除成功");
                            else {
                                view.showToast(message);
                            }
                            jsonObject.optInt("post_id", -1);
                            // removeComment receives the same comment instance the caller passed
                            // in.
                            view.removeComment(comment);
                        } else {
                            // When success is false the comment stays in the view, and only the
                            // server message or the fixed failure toast is shown.
                            String message = jsonObject.optString("message");
                            if (TextUtils.isEmpty(message))
                                view.showToast("删除失败");
                            else {
                                view.showToast(message);
                            }
                        }
                    } catch (JSONException e) {
                        view.showToast("删除成功");
                    }
                }

                @Override
                public void onError(Exception error) {
                    super.onError(error);
                }

                @Override
                public void onFinish() {
                    // Dismisses loading unconditionally, matching the unconditional show at the
                    // start of this method.
                    super.onFinish();
                    view.dismissProgressDialog();

                }
            });
        }
    }

    @Override
    public void sendFlower(String bang_id, String topic_id, final String post_id, final CommonComment comment, final boolean showProgress) {
        if (view.checkLogin()) {
            if (showProgress) {
                view.showDefaultLoading();
            }
            RequestParams params = new RequestParams();
            params.url = baseUrl + ApiUrls.flowerUrl;
            params.params.put("bang_id", bang_id);
            params.params.put("topic_id", topic_id);
            params.params.put("post_id", post_id);
            requestManager.post(params, new JsonResultHandler(context, 0) {
                @Override
                public void onResult(String jsonResult) {
                    super.onResult(jsonResult);
                    // The body is parsed directly. A success with no empty_username flag shows the
                    // server message and reports a flower only when send_success is true.
                    try {
                        JSONObject json = new JSONObject(jsonResult);
                        if (json.getBoolean("success")) {
                            // A server flag for a missing user name sends the user to the name
                            // screen with request code 1002 instead of reporting a flower. The
                            // context must then be an Activity, or the cast throws
                            // ClassCastException.
                            boolean emptyUsername = json.optBoolean("empty_username", false);
                            if (emptyUsername) {
                                ActivitySetName.startForResult((Activity) context, 1002);
                            } else {
                                // getString throws JSONException when "message" is missing; the
                                // catch below then reports failure even though success was true.
                                view.showToast(json.getString("message"));
                                boolean sendSuccess = json.optBoolean("send_success");
                                if (sendSuccess) {
                                    // post_id must parse as an int, e.g. "315" gives 315, which
                                    // goes to onFlowered with the comment. A non-numeric value
                                    // throws NumberFormatException, which the catch below does not
                                    // handle.
                                    int index = Integer.parseInt(post_id);
                                    view.onFlowered(comment,index);
                                }
                            }
                        } else {
                            view.showToast(json.getString("message"));
                            view.onFlowerFailed();
                        }
                    } catch (JSONException e) {
                        // A body that cannot be parsed, or that lacks success or message, ends as
                        // a failed flower with a fixed toast and a logged exception.
                        view.onFlowerFailed();
                        view.showToast("献花失败");
                        Logger.logException("TopicDetailPresenter", e);
                    }
                }

                @Override
                public void onError(Exception error) {
                    super.onError(error);
                    view.onFlowerFailed();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (showProgress) {
                        view.dismissProgressDialog();
                    }
                }
            });
        }
    }

    @Override
    public void followUser(long who) {
        if (view.checkLogin()) {
            view.showDefaultLoading();
            RequestParams params = new RequestParams();
            params.url = baseUrl + ApiUrls.followSetUrl;
            params.params.put("who", who + "");
            requestManager.post(params, new JsonResultHandler(context, 0) {
                @Override
                public void onJsonData(JSONObject jsonObject, String messageFromServer) {
                    super.onJsonData(jsonObject, messageFromServer);
                    if (TextUtils.isEmpty(messageFromServer))
                        view.showToast("关注成功");
                    else {
                        view.showToast(messageFromServer);
                    }
                    view.onAuthorFollowed();
                }

                @Override
                public void onFailed(JSONObject jsonObject, String messageFromServer) {
                    // On failure only a toast is shown, and no view callback is made.
                    super.onFailed(jsonObject, messageFromServer);
                    if (TextUtils.isEmpty(messageFromServer))
                        view.showToast("关注失败");
                    else {
                        view.showToast(messageFromServer);
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    view.dismissProgressDialog();
                }
            });
        }
    }
}
