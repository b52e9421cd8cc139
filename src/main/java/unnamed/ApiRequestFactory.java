/*
 * Builds the request descriptors the app sends to its API. Each build method makes a fresh
 * RequestUrl and sets its url to the host read once in the constructor plus a path constant from
 * ApiUrls. It then fills the params map with whichever arguments pass that method's checks.
 * Optional strings are usually left out when TextUtils.isEmpty reports null or "", and numeric ids
 * are left out when not positive. The factory only assembles requests and returns them; the caller
 * does the sending. The create methods at the end are other names for three of the build methods.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.o2o.vo.MoreParams;

import java.util.HashMap;

public class ApiRequestFactory implements ApiUrls {

    /**
     * Kept so preference lookups and string resources can be read later; buildBaseInfo and
     * buildBangRequest use it.
     */
    private Context context;
    /**
     * Host prefix read once at construction; later changes to the configured host are seen only by
     * buildBangRequest, which reads it anew on each call.
     */
    private String baseUrl;

    public ApiRequestFactory(Context context) {
        // Any exception from the config lookup is printed and swallowed, so construction itself
        // does not throw; the context is assigned first, so it is set even then.
        try {
            this.context = context;
            AppConfig2 appConfig = AppConfig2.getInstance(context);
            baseUrl = appConfig.getHostUrl();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fixed device fields go in first, then the caller's map, then screen_size, so a later put
     * replaces an earlier one with the same key; for example a params entry "term" overrides
     * Build.BRAND.
     */
    public RequestUrl buildBaseInfo(String screenSize, HashMap<String, String> params) {
        RequestUrl request = new RequestUrl();
        request.url = baseUrl + homeIndexUrl;
        request.params.put("app_os", "android");

        request.params.put("term", Build.BRAND);
        request.params.put("old_channels", AppPreferences.getOldChannels(context));
        request.params.put("new_channels", AppPreferences.getNewChannels(context));
        // Width and height are joined by an asterisk, e.g. a 1080 by 1920 screen gives
        // "1080*1920".
        request.params.put("resolution", String.valueOf(MyApplication.getInstance().getScreenWidth()) + "*"
                + String.valueOf(MyApplication.getInstance().getScreenHeight()));

        // A null map adds nothing.
        if (params != null) {
            request.params.putAll(params);
        }

        // The screenSize argument is sent under the key "screen_size", and only when it is not
        // empty.
        if (!TextUtils.isEmpty(screenSize)) {
            request.params.put("screen_size", screenSize);
        }

        return request;
    }

    public RequestUrl buildDefaultRequest() {
        RequestUrl request = new RequestUrl();
        request.url = baseUrl + flushFeedsNotifyUrl;
        return request;
    }

    /**
     * Both values are put exactly as given, with no emptiness check.
     */
    public RequestUrl buildContentRequest(String id, String coloumn) {
        RequestUrl request = new RequestUrl();
        request.url = baseUrl + feedViewUrl;
        request.params.put("content_id", id);
        request.params.put("coloumn", coloumn);

        return request;
    }

    /**
     * last_time and action are each dropped when null or empty; caller params are added afterwards
     * and win on a key clash, e.g. params holding "action" replace the argument.
     */
    public RequestUrl buildTimeActionRequest(String time, String action, HashMap<String, String> params) {
        RequestUrl request = new RequestUrl();
        request.url = baseUrl + tabContentListUrl;

        if (!TextUtils.isEmpty(time)) {
            request.params.put("last_time", time);
        }

        if (!TextUtils.isEmpty(action)) {
            request.params.put("action", action);
        }

        if (params != null) {
            request.params.putAll(params);
        }

        return request;
    }

    public RequestUrl buildMessageRequest(long userId, String message_id, String action) {
        RequestUrl request = new RequestUrl();
        request.url = baseUrl + homeMessageAnalyzeUrl;
        // Ids of zero or below are treated as absent; "" + userId gives the decimal text, e.g. 42
        // becomes "42". The user_id checks in the builders below follow the same rule.
        if (userId > 0) {
            request.params.put("user_id", "" + userId);
        }
        if (!TextUtils.isEmpty(message_id)) {
            request.params.put("message_id", message_id);
        }
        if (!TextUtils.isEmpty(action)) {
            request.params.put("action", action);
        }
        return request;
    }

    public RequestUrl buildCjDateRequest(long userId, String date) {
        RequestUrl request = new RequestUrl();
        request.url = this.baseUrl + chanjianCompletedUrl;
        if (userId > 0) {
            request.params.put("user_id", "" + userId);
        }
        if (!TextUtils.isEmpty(date)) {
            request.params.put("cj_date_new", date);
        }
        return request;
    }

    public RequestUrl buildUserRequest(long userId) {
        RequestUrl request = new RequestUrl();
        request.url = this.baseUrl + chanjianHomeUrl;
        if (userId > 0) {
            request.params.put("user_id", "" + userId);
        }
        return request;
    }

    public RequestUrl buildNewDateRequest(long userId, long date) {
        RequestUrl request = new RequestUrl();
        request.url = this.baseUrl + chanjianDateChangeUrl;
        if (userId > 0) {
            request.params.put("user_id", "" + userId);
        }
        // Unlike user_id, new_date is always sent, even for 0 or a negative value.
        request.params.put("new_date", String.valueOf(date));
        return request;
    }

    public RequestUrl buildUserIdRequest(long userId) {
        RequestUrl request = new RequestUrl();
        request.url = this.baseUrl + chanjianRemindListUrl;
        if (userId > 0) {
            request.params.put("user_id", "" + userId);
        }
        return request;
    }

    public RequestUrl buildMsgUserRequest(String msgUserId) {
        RequestUrl request = new RequestUrl();
        request.url = this.baseUrl + messageRemoveUrl;
        if (!TextUtils.isEmpty(msgUserId)) {
            request.params.put("msg_user_id", msgUserId);
        }
        return request;
    }

    public RequestUrl buildPageRequest(String page, MoreParams params) {
        RequestUrl request = new RequestUrl();
        request.url = this.baseUrl + messageUrl;
        if (!TextUtils.isEmpty(page)) {
            request.params.put("page", page);
        }
        // page is put first, so a page key in the MoreParams map replaces it.
        if (params != null) {
            request.params.putAll(params.getMapParams());
        }
        return request;
    }

    /**
     * isQianMoreUrl decides whether birthday is sent at all: true always sends the key, with null
     * turned into "", while false ignores the argument, so (null, true) sends birthday="" and
     * (null, false) sends no birthday key.
     */
    public RequestUrl buildBirthdayRequest(String birthday, boolean isQianMoreUrl, HashMap<String, String> params) {
        RequestUrl request = new RequestUrl();
        request.url = baseUrl + articleListUrl;

        if (isQianMoreUrl) {
            birthday = birthday == null ? "" : birthday;
            request.params.put("birthday", "" + birthday);
        }

        if (params != null) {
            request.params.putAll(params);
        }

        return request;
    }

    /**
     * Same rules as buildBirthdayRequest, except the extra parameters come from a MoreParams map.
     */
    public RequestUrl buildBirthdayParamsRequest(String birthday, boolean isQianMoreUrl, MoreParams params) {
        RequestUrl request = new RequestUrl();
        request.url = baseUrl + articleListUrl;

        if (isQianMoreUrl) {
            birthday = birthday == null ? "" : birthday;
            request.params.put("birthday", "" + birthday);
        }

        if (params != null) {
            request.params.putAll(params.getMapParams());
        }

        return request;
    }

    public RequestUrl buildWhoRequest(String who) {
        RequestUrl request = new RequestUrl();
        request.url = baseUrl + followSetUrl;
        request.params.put("who", who);
        return request;
    }

    public RequestUrl buildWhoFollowRequest(String who) {
        RequestUrl request = new RequestUrl();
        request.url = baseUrl + followCancelUrl;
        request.params.put("who", who);
        return request;
    }

    /**
     * A tag id of zero or below leaves the request without tag_id.
     */
    public RequestUrl buildTagRequest(int tagId) {
        RequestUrl request = new RequestUrl();
        request.url = baseUrl + recommendedFollowSingleUrl;
        if (tagId > 0) {
            request.params.put("tag_id", "" + tagId);
        }

        return request;
    }

    public RequestUrl buildScreenSizeRequest(String screenSize) {
        RequestUrl request = new RequestUrl();
        request.url = baseUrl + activityListUrl;

        return request;
    }

    public RequestUrl buildDateRequest(String date) {
        RequestUrl request = new RequestUrl();
        request.url = baseUrl + calendarRecordUrl;
        request.params.put("date", date);
        return request;
    }

    public RequestUrl buildSimpleRequest() {
        RequestUrl request = new RequestUrl();
        request.url = baseUrl + byrlAdFetchUrl;
        return request;
    }

    /**
     * Unlike the other builders this one ignores baseUrl. It reads the host and API setting from
     * AppConfig2 anew on every call through the application instance, then appends a path from
     * string resources resolved with this factory's context.
     */
    public RequestUrl buildBangRequest(String bangId) {
        RequestUrl request = new RequestUrl();
        request.url = AppConfig2.getInstance(MyApplication.getInstance()).getHostUrl()
                + AppConfig2.getInstance(MyApplication.getInstance()).getApiSetting()
                + context.getString(R.string.api_bangs_topic_quality);
        request.params.put("bang_id", bangId);
        return request;
    }

    // ---- the names the feed screens use ----

    public RequestUrl createClickRequest(String id, String coloumn) {
        // Each of these three returns exactly what its build counterpart returns, so the
        // empty-value checks and parameter order are the same.
        return buildContentRequest(id, coloumn);
    }

    public RequestUrl createFlushNotifyRequest() {
        return buildDefaultRequest();
    }

    public RequestUrl createFeedRequest(String time, String action, HashMap<String, String> params) {
        return buildTimeActionRequest(time, action, params);
    }
}
