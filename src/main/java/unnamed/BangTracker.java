/*
 * Builds analytics events for the bang home page, topic lists, recommendations and check-in
 * reminders, and hands them to the MetricsManager singleton. Each method fills a fresh HashMap
 * with its own fields plus a "timespan" holding the current wall-clock milliseconds. It then
 * passes the map with an event name that comes from one of three places: a string resource read
 * through MyApplication, a string resource read through the given Context, or a literal. No state
 * is shared, so the methods can be called in any order.
 */
package unnamed;

import android.content.Context;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.MyApplication;

import java.util.HashMap;
import java.util.Map;

public class BangTracker {

    /**
     * 猜你喜欢处埋点
     */
    public static void trackBangListExposure(String type, String bangType, String id, int index){
        // The map keys are the field names in the report. The bang type is stored under
        // "position", and index is boxed as an Integer.
        Map<String, Object> argMap = new HashMap<String, Object>();
        argMap.put("type", type);
        argMap.put("position", bangType);
        argMap.put("id", id);
        argMap.put("index", index);
        argMap.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(MyApplication.getInstance().getString(R.string.mt_bang_home_bang_list), argMap);
    }

    /**
     * Carries the same four fields and event name as trackBangListExposure. The two differ only in
     * which MetricsManager record method receives the map.
     */
    public static void trackBangListClick(String type, String bangType, String id, int index){
        Map<String, Object> argMap = new HashMap<String, Object>();
        argMap.put("type", type);
        argMap.put("position", bangType);
        argMap.put("id", id);
        argMap.put("index", index);
        argMap.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordExposure(MyApplication.getInstance().getString(R.string.mt_bang_home_bang_list), argMap);
    }

    /**
     * 查看更多Bang
     */
    public static void trackBangMoreExposure(String bangType) {
        // Sends only the bang type, under "position", and the timestamp. The event name comes from
        // the application's resources, so no Context is needed.
        Map<String, Object> argMap = new HashMap<String, Object>();
        argMap.put("position", bangType);
        argMap.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(MyApplication.getInstance().getString(R.string.mt_bang_home_more_bang), argMap);
    }

    /**
     * 未登录至顶登录
     */
    public static void trackBangLoginExposure() {
        // Sends no field except the timestamp.
        Map<String, Object> argMap = new HashMap<String, Object>();
        argMap.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(MyApplication.getInstance().getString(R.string.mt_bang_home_top_login), argMap);
    }

    /**
     * 未登录至顶登录
     */
    public static void trackBangLoginClick() {
        // Uses the same event name and single timestamp field as trackBangLoginExposure, but
        // passes them to the other MetricsManager record method.
        Map<String, Object> argMap = new HashMap<String, Object>();
        argMap.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordExposure(MyApplication.getInstance().getString(R.string.mt_bang_home_top_login), argMap);
    }

    /**
     * 话题列表点击（原单元-广场banner）
     */
    public static void trackBangUnitExposure(String target_url, int position) {
        // position is the banner's int slot, and target_url is stored under the shorter key "url".
        // Neither value is checked for null or range.
        Map<String, Object> argMap = new HashMap<String, Object>();
        argMap.put("position", position);
        argMap.put("url", target_url);
        argMap.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(MyApplication.getInstance().getString(R.string.mt_bang_home_units), argMap);

    }

    /**
     * 话题列表点击（原单元-广场banner）
     */
    public static void trackBangUnitClick(String target_url, int position) {
        Map<String, Object> argMap = new HashMap<String, Object>();
        argMap.put("position", position);
        argMap.put("url", target_url);
        argMap.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordExposure(MyApplication.getInstance().getString(R.string.mt_bang_home_units), argMap);
    }

    /**
     * BANG动态发帖：bang_home_post
     */
    public static void trackBangPostExposure() {
        // Unlike the resource-based events above, this event name is a literal string, so editing
        // it here changes the reported name directly.
        Map<String, Object> argMap = new HashMap<String, Object>();
        argMap.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick("bang_home_post", argMap);
    }

    /**
     * 首页动态发帖：home_post
     */
    public static void trackHomePostExposure() {
        Map<String, Object> argMap = new HashMap<String, Object>();
        argMap.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick("home_post", argMap);
    }

    /**
     * 动态页分页：bang_home_dynamic_paging
     */
    public static void trackDynamicPaging(int currentPage) {
        // Reported through recordNormal rather than as a click or exposure. current_page is sent
        // as given, with no check that it is positive.
        Map<String, Object> argMap = new HashMap<String, Object>();
        argMap.put("current_page", currentPage);
        argMap.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordNormal("bang_home_dynamic_paging", argMap);
    }

    /**
     * 关注推荐用户：bang_home_follow_recommend_user
     */
    public static void trackFollowRecommendClick(int targetUserId) {
        // target_uid is an int, so user ids beyond Integer.MAX_VALUE cannot be passed through this
        // method.
        Map<String, Object> argMap = new HashMap<String, Object>();
        argMap.put("target_uid", targetUserId);
        argMap.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick("bang_home_follow_recommend_user", argMap);
    }

    /**
     * 点击更多推荐用户bang_home_more_recommend_user
     */
    public static void trackMoreRecommendUserExposure() {
        Map<String, Object> argMap = new HashMap<String, Object>();
        argMap.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick("bang_home_more_recommend_user", argMap);
    }

    /**
     * 推荐用户关注推荐bang(add) ：recommend_bang_add
     */
    public static void trackRecommendBangAdd(String action, int bangId) {
        // action is sent verbatim next to the numeric bang id, so the caller decides its wording.
        Map<String, Object> argMap = new HashMap<String, Object>();
        argMap.put("action", action);
        argMap.put("bang_id", bangId);
        argMap.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick("recommend_bang_add", argMap);
    }

    /**
     * 推荐用户关注完成按钮（done）：recommend_bang_done
     */
    public static void trackRecommendBangDone() {
        Map<String, Object> argMap = new HashMap<String, Object>();
        argMap.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick("recommend_bang_done", argMap);
    }

    /**
     * 热门bang标签点击：bang_tag_switch
     */
    public static void trackBangTagSwitch(String bang_id, String position, String tag_name) {
        // All three values are strings and pass through unchanged. A null is stored as a null
        // value, since HashMap allows it.
        Map<String, Object> argMap = new HashMap<String, Object>();
        argMap.put("bang_id", bang_id);
        argMap.put("position", position);
        argMap.put("tag_name", tag_name);
        argMap.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick("bang_tag_switch", argMap);
    }

    /**
     * 头部能下滑的下滑栏点击
     */
    public static void trackExpandTabClick(String bangTypeString) {
        // The caller's bang type string is reported under "from". The collapse method below has
        // the same key and shape but a different event name.
        Map<String, Object> argMap = new HashMap<String, Object>();
        argMap.put("from", bangTypeString);
        argMap.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(MyApplication.getInstance().getString(R.string.mt_bang_home_expand_tab_click), argMap);
    }

    /**
     * 头部能下滑的收起栏点击
     */
    public static void trackCloseTabClick(String bangTypeString) {
        Map<String, Object> argMap = new HashMap<String, Object>();
        argMap.put("from", bangTypeString);
        argMap.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(MyApplication.getInstance().getString(R.string.mt_bang_home_close_tab_click), argMap);
    }

    /**
     * 添加更多bang点击
     */
    public static void trackAddMoreBangClick(String bangTypeString) {
        Map<String, Object> argMap = new HashMap<String, Object>();
        argMap.put("from", bangTypeString);
        argMap.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(MyApplication.getInstance().getString(R.string.mt_bang_home_add_more_bang), argMap);
    }

    /**
     * 已关注和推荐的全部listview各条目点击
     */
    public static void trackTopicContentClick(Context context,boolean is_followed,int index,int topic_id) {
        // is_followed selects the "position" label: true gives "my" and false gives "recommend".
        // topic_id is turned into a String here, so 42 becomes "42", while the exposure method
        // below keeps it as an int.
        Map<String, Object> argMap = new HashMap<String, Object>();
        argMap.put("position", is_followed ? "my" : "recommend");
        argMap.put("index", index);
        argMap.put("topic_id", topic_id + "");
        argMap.put("timespan", System.currentTimeMillis());
        // The event name is resolved through the passed Context, so a null context throws before
        // anything is recorded.
        MetricsManager.getInstance().recordClick(context.getString(R.string.mt_bang_home_topic_content_click), argMap);
    }

    /**
     * topicBang-话题曝光：mt_bang_home_topic_content
     */
    public static void trackTopicContentExposure(Context context, boolean is_followed, int index, int topic_id) {
        Map<String, Object> argMap = new HashMap<String, Object>();
        argMap.put("position", is_followed ? "my" : "recommend");
        argMap.put("index", index);
        argMap.put("topic_id", topic_id);
        argMap.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordExposure(context.getString(R.string.mt_bang_home_topic_content), argMap);
    }

    /**
     * 话题tag埋点
     */
    public static void trackTopicTagClick(Context context, String bang_id, String topic_id, String tag_key, String tag_name, boolean clickOrExposure) {
        // One method serves both events. clickOrExposure true records a click and false records an
        // exposure, with identical fields and event name.
        Map<String, Object> argMap = new HashMap<String, Object>();
        argMap.put("bang_id", bang_id);
        argMap.put("topic_id", topic_id);
        argMap.put("tag_key", tag_key);
        argMap.put("tag_name", tag_name);
        argMap.put("timespan", System.currentTimeMillis());
        if (clickOrExposure) {
            MetricsManager.getInstance().recordClick(context.getString(R.string.mt_bang_detail_tab_topic), argMap);
        } else {
            MetricsManager.getInstance().recordExposure(context.getString(R.string.mt_bang_detail_tab_topic), argMap);
        }
    }

    /**
     * 精选话题埋点
     */
    public static void trackJxTopic(Context context, String bang_id, String topic_id, int position, boolean clickOrExposure) {
        Map<String, Object> argMap = new HashMap<String, Object>();
        argMap.put("bang_id", bang_id);
        argMap.put("topic_id", topic_id);
        // position is converted to text, so 3 is reported as "3".
        argMap.put("position", String.valueOf(position));
        argMap.put("timespan", System.currentTimeMillis());
        if (clickOrExposure) {
            MetricsManager.getInstance().recordClick(context.getString(R.string.mt_jx_topic), argMap);
        } else {
            MetricsManager.getInstance().recordExposure(context.getString(R.string.mt_jx_topic), argMap);
        }
    }

    /**
     * Reports a check-in alarm notification. The timestamp and the position are sent in both
     * cases; the remaining field depends on clickOrExposure.
     */
    public static void trackCheckinAlarmPush(Context context, String alarm_time, int position, boolean clickOrExposure) {
        Map<String, Object> argMap = new HashMap<String, Object>();
        argMap.put("timespan", System.currentTimeMillis());
        LogUtil.logDebug("", "alarm, jdoe, alarm_time=" + alarm_time + ", click=" + clickOrExposure);
        if (clickOrExposure) {
            // Click path: alarm_time is parsed as a long, so "1500" gives 1500. A null or
            // non-numeric value such as "9:00" leaves 0 after the stack trace is printed, so a bad
            // value never stops the event.
            long time = 0l;
            if (alarm_time != null) {
                try {
                    time = Long.parseLong(alarm_time);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            argMap.put("alarm_time", time);
            argMap.put("notification_position",  position);
            MetricsManager.getInstance().recordClick(context.getString(R.string.mt_checkin_alarm_push), argMap);
        } else {
            // Exposure path: sends the notification status from NotificationUtils in place of
            // alarm_time.
            argMap.put("notification_status", NotificationUtils.getNotificationStatus(context));
            argMap.put("notification_position",  position);
            MetricsManager.getInstance().recordExposure(context.getString(R.string.mt_checkin_alarm_push), argMap);
        }
    }

    /**
     * 推荐关注点击埋点
     */
    public static void trackRecommendFollowClick(Context context,int index,String user_id) {
        Map<String, Object> argMap = new HashMap<String, Object>();
        argMap.put("index", index);
        argMap.put("user_id", user_id);
        argMap.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(context.getString(R.string.mt_bang_home_recommend_follow_click), argMap);
    }

    /**
     * 精选推荐用户模块的曝光埋点
     */
    public static void trackRecommendPersonExposure(Context context,int index,long user_id,boolean is_last_more) {
        Map<String, Object> argMap = new HashMap<String, Object>();
        argMap.put("index", index);
        argMap.put("user_id", user_id);
        // The flag is sent as 1 or 0 rather than as a boolean.
        argMap.put("isLastMore",is_last_more ? 1 : 0);
        argMap.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordExposure(context.getString(R.string.mt_bang_home_recommend_person), argMap);
    }

    /**
     * 添加更多bang埋点：展示
     */
    public static void trackAddMoreBangExposure(String bangTypeString) {
        // Uses the same key and event name as trackAddMoreBangClick, but records an exposure.
        Map<String, Object> argMap = new HashMap<String, Object>();
        argMap.put("from", bangTypeString);
        argMap.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordExposure(MyApplication.getInstance().getString(R.string.mt_bang_home_add_more_bang), argMap);
    }

    /**
     * trackCheckinAlarmPush under the name its callers use.
     */
    public static void trackCheckInRemind(Context context, String alarmTime, int position, boolean clickOrExposure) {
        trackCheckinAlarmPush(context, alarmTime, position, clickOrExposure);
    }
}
