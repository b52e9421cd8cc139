/*
 * Turns app events such as clicks, exposures, page views, page stays and session length into
 * analytics records. Most helpers build a fresh HashMap of tags from their arguments and stamp it
 * with the current wall-clock time in milliseconds under "timespan". They then pass a metric name
 * and the map to the MetricsManager singleton, and the choice of recordClick, recordExposure,
 * recordNormal or recordMap sets the event kind; a few calls also pass a ReportPolicy. Some tags
 * are left out when their value is null, empty or a sentinel, so receivers must accept missing
 * keys, and metric names are either literals or resource strings read through a Context. The only
 * state kept between calls is the app-enter time, which trackAppEnter writes and trackAppExit
 * reads to compute a session duration.
 */
package com.prinodor.mmbang.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.metrics.MetricsAction;
import com.prinodor.mmbang.metrics.ReportPolicy;
import com.prinodor.mmbang.vo.BaseVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.LogUtil;
import unnamed.MetricsManager;

/**
 * Holds only static helpers, so no instance is ever needed; the single static field, appEnterTime,
 * is shared by every caller of the app enter and exit helpers.
 */
public class LogMetricsUtils {

    /**
     * Records a click whose only tag is "timespan". trackShareItemCopy, trackEditPersonBindMobile,
     * trackTopicListPostTopicClick and both hello-bang helpers route through here, so changing the
     * tags here changes all of them.
     */
    public static void reportMetric(String metricsName) {
        Map<String, Object> tags = new HashMap<>();
        // The clock is read while the map is built, before MetricsManager is called, so the value
        // marks when the helper ran rather than when the event is handled later.
        tags.put("timespan", System.currentTimeMillis());
        // The caller's metric name is passed through unchanged; nothing here checks it for null or
        // empty.
        MetricsManager.getInstance().recordClick(metricsName, tags);
    }

    /**
     * Records a normal event with only a "timespan" tag.
     */
    public static void reportNormalMetric(String metricsName){
        Map<String, Object> tags = new HashMap<>();
        tags.put("timespan", System.currentTimeMillis());
        // Builds the same map as reportMetric and differs from it only in calling recordNormal
        // instead of recordClick.
        MetricsManager.getInstance().recordNormal(metricsName, tags);
    }

    /**
     * Records an exposure with only a "timespan" tag.
     */
    public static void reportExposureMetric(String metricsName) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordExposure(metricsName, tags);
    }

    /**
     * Starts at 0 and is overwritten by every trackAppEnter call, so a duration is always measured
     * from the most recent enter. It stays 0 if no enter has been tracked yet.
     */
    private static long appEnterTime;
    /**
     * Marks the start of a session by storing the current time for trackAppExit, then records a
     * normal "app_enter" event. It must run before trackAppExit for the exit duration to mean
     * anything.
     */
    public static void trackAppEnter(){
        appEnterTime = System.currentTimeMillis();
        Map<String, Object> tags = new HashMap<>();
        // This is a second clock read, separate from the one stored in appEnterTime, so the two
        // values can differ by a millisecond or so.
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordNormal("app_enter", tags);
    }

    /**
     * Records a normal "app_exit" event whose "duration" is the time in milliseconds since the
     * last trackAppEnter, computed from the shared appEnterTime.
     */
    public static void trackAppExit(){
        long appEndTime = System.currentTimeMillis();
        Map<String, Object> tags = new HashMap<>();
        // Example: an enter at t=5000 ms and an exit at t=65000 ms give a duration of 60000. With
        // no prior enter, appEnterTime is 0, and the duration equals the full current epoch
        // milliseconds.
        tags.put("duration", appEndTime - appEnterTime);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordNormal("app_exit", tags);
    }

    /**
     * Passes null extras, so trackPageViewWithExtras leaves the "extras" key out of the event
     * entirely.
     */
    public static void trackPageView(String pageName) {

        trackPageViewWithExtras(pageName, null);
    }

    /**
     * Records a normal "page_view" event for a named page. A null or empty pageName records
     * nothing, and extras are nested as one map value only when they hold at least one entry.
     */
    public static void trackPageViewWithExtras(String pageName, Map<String, Object> extras) {
        // TextUtils.isEmpty treats null and "" alike, so both end the call early and no event is
        // sent.
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        Map<String, Object> tags = new HashMap<>();
        tags.put("page_name", pageName);
        tags.put("timespan", System.currentTimeMillis());
        // An empty extras map is dropped rather than sent as an empty nested map, so receivers see
        // either no "extras" key or a non-empty map.
        if (extras != null && extras.size() > 0) {
            tags.put("extras", extras);
        }
        MetricsManager.getInstance().recordNormal("page_view", tags);
    }

    /**
     * Records a normal "page_stay" event. The duration is stored exactly as the caller measured
     * it, with no unit conversion, and a null or empty pageName records nothing.
     */
    public static void trackPageStay(String pageName, Map<String, Object> extras, long duration) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        Map<String, Object> tags = new HashMap<>();
        tags.put("page_name", pageName);
        tags.put("duration", duration);
        // keySet().size() equals size(), so this follows the same rule as trackPageViewWithExtras:
        // only non-empty extras are sent.
        if (extras != null && extras.keySet().size() > 0) {
            tags.put("extras", extras);
        }
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordNormal("page_stay", tags);
    }

    /**
     * Records a "h5_page_enter" exposure tagged with the url and two version strings. Any
     * Exception thrown while building or recording is caught and handed to LogUtil.logException,
     * so none reaches the caller.
     */
    public static void trackH5PageEnter(String url, String routerVer, String h5Ver) {
        try {
            Map<String, Object> tags = new HashMap<>();
            // HashMap accepts null values, so a null version or url is stored as a null value
            // rather than skipped.
            tags.put("router_ver", routerVer);
            tags.put("h5_ver", h5Ver);
            tags.put("url", url);
            tags.put("timespan", System.currentTimeMillis());
            MetricsManager.getInstance().recordExposure("h5_page_enter", tags);
        }catch (Exception e) {
            LogUtil.logException("LogMetricsUtils", e);
        }
    }

    /**
     * Records an exposure named "topic_path". trackTopicPathDuration uses the same name but goes
     * through recordNormal and adds "duration", so the two are told apart by event kind and by
     * that extra tag.
     */
    public static void trackTopicPath(String topicId, String source, String event) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("topic_id", topicId);
        tags.put("source", source);
        tags.put("event", event);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordExposure("topic_path", tags);
    }

    /**
     * Uses the same tags as trackTopicPath plus "duration", stored as a Long, and sends them
     * through recordNormal instead of recordExposure.
     */
    public static void trackTopicPathDuration(String topicId, String source, long duration, String event) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("topic_id", topicId);
        tags.put("source", source);
        tags.put("event", event);
        tags.put("duration", duration);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordNormal("topic_path", tags);
    }

    /**
     * Records a "read_chanjian_report" click; source is stored as given, null included.
     */
    public static void trackChanjianRead(String source) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("source", source);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick("read_chanjian_report", tags);
    }

    /**
     * Records a normal "video_player" event only when source is non-empty. Source goes under
     * "page_name" and the url under the mixed-case key "videoURL".
     */
    public static void trackVideoPlayer(String source, String videoUrl, String event) {
        if (TextUtils.isEmpty(source))
            return;
        try {
            Map<String, Object> tags = new HashMap<>();
            tags.put("page_name", source);
            tags.put("videoURL", videoUrl);
            tags.put("event", event);
            tags.put("timespan", System.currentTimeMillis());
            // Before recording, the whole tag map is turned into JSON by fastjson and passed to
            // LogUtil.logError under the class tag. If serialization throws, control jumps to the
            // catch block and recordNormal is skipped.
            LogUtil.logError("LogMetricsUtils", JSON.toJSONString(tags));
            MetricsManager.getInstance().recordNormal("video_player", tags);
        } catch (Exception e) {
            LogUtil.logException("LogMetricsUtils", e);

        }
    }

    /**
     * Goes through recordMap instead of recordNormal. It passes the action value from
     * MetricsAction.NORMAL and an explicit ReportPolicy.REALTIME, so both the event kind and the
     * policy are chosen here.
     */
    public static void trackGuide(String source) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("source", source);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordMap(MetricsAction.NORMAL.getValue(), "guide", tags, ReportPolicy.REALTIME);
    }

    /**
     * Records an "open_antenatal_exam_assistant" click; source is stored as given, with no empty
     * check.
     */
    public static void trackAntenatalExamAssistantOpen(String source) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("source", source);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick("open_antenatal_exam_assistant", tags);
    }

    /**
     * Records a "home_tab" click. A position of -1 means no position and leaves the key out, while
     * any other value, including 0, is stored as an Integer.
     */
    public static void trackHomeTab(String tabName, String action, int position) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("tab", tabName);
        tags.put("action", action);
        // Example: (tab, action, 0) sends position 0, while (tab, action, -1) sends tab, action
        // and timespan only.
        if (position != -1) {
            tags.put("position", position);
        }
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick("home_tab", tags);
    }


    /**
     * Item type for the message lists passed to trackHomeMessageClick and
     * trackHomeMessageExposure. It adds public id and url fields to BaseVO and has no logic of its
     * own.
     */
    public static class MetricsMessageItem extends BaseVO{
        public String id;
        public String url;
    }

    /**
     * Stores the whole message list as one tag value rather than one tag per message, together
     * with the pressed button, as a "home_message" click.
     */
    public static void trackHomeMessageClick(List<MetricsMessageItem> messages, String button) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("button",button);
        tags.put("messages",messages);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick("home_message", tags);
    }

    /**
     * Exposure counterpart of trackHomeMessageClick under the same "home_message" name, without
     * the button tag. The list is stored as passed, null included.
     */
    public static void trackHomeMessageExposure(List<MetricsMessageItem> messages) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("messages",messages);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordExposure("home_message", tags);
    }

    public static void trackCjReportUpload(String position) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("position",position);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick("cj_report_upload", tags);
    }

    /**
     * The boolean is stored boxed under "success", so receivers get true or false rather than a
     * string.
     */
    public static void trackCjReportUploadResult(boolean isSuccess) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("success",isSuccess);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordNormal("cj_report_upload_result", tags);
    }

    public static void trackCjPayDialogClick(String button) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("button",button);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick("cj_pay_dialog_click", tags);
    }

    /**
     * position is stored as an Integer, while bang_id and tab_title are stored as the strings
     * passed in.
     */
    public static void trackBangItemListTabClick(String bang_id , String tab_title , int position) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("bang_id", bang_id);
        tags.put("tab_title",tab_title);
        tags.put("position",position);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick("bang_item_list_tab_click", tags);
    }

    /**
     * openStatus is stored as an int under "status" with no mapping applied, so receivers read the
     * caller's own codes.
     */
    public static void trackPushAlertResult(int openStatus) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("status",openStatus);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick("openPushNotificationAlertResult", tags);
    }

    /**
     * The click and the exposure of this home block share the name "home_bang_hot"; only the click
     * carries "button".
     */
    public static void trackHomeBangHotClick(String button,String id,String url) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("button", button);
        tags.put("id",id);
        tags.put("url",url);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick("home_bang_hot", tags);
    }

    public static void trackHomeBangHotExposure(String id,String url) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("id",id);
        tags.put("url",url);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordExposure("home_bang_hot", tags);
    }

    /**
     * Pairs with trackHomeFreeWelfareExposure under the same "home_free_welfare" name; only the
     * click carries "button", and the url is stored even when empty.
     */
    public static void trackHomeFreeWelfareClick(String button, String url) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("button",button);
        tags.put("url",url);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick("home_free_welfare", tags);
    }

    public static void trackHomeFreeWelfareExposure(String url) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("url",url);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordExposure("home_free_welfare", tags);
    }

    /**
     * Records a "home_banner" click. pos goes under "position" and role under "type", and
     * target_url is added only when non-empty.
     */
    public static void trackHomeBannerClick(String banner_id, String target_url, int pos, int role) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("position", pos);
        tags.put("type", role);
        tags.put("banner_id", banner_id);
        // A null or "" url produces no "target_url" key at all, rather than an empty value.
        if (!TextUtils.isEmpty(target_url)) {
            tags.put("target_url", target_url);
        }
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick("home_banner", tags);
    }

    /**
     * Uses the same tag layout as trackHomeBannerClick but sends it as an exposure under the same
     * "home_banner" name. Keep both methods in step if the layout changes.
     */
    public static void trackHomeBannerExposure(String banner_id, String target_url, int pos, int role) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("position", pos);
        tags.put("type", role);
        tags.put("banner_id", banner_id);
        if (!TextUtils.isEmpty(target_url)) {
            tags.put("target_url", target_url);
        }
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordExposure("home_banner", tags);
    }

    /**
     * Records a "topicdetail_post_flower" click. All four ids are stored as the strings passed in,
     * without checks.
     */
    public static void trackTopicPostFlower(String topic_id, String post_id, String target_uid, String source) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("topic_id", topic_id);
        tags.put("post_id", post_id);
        tags.put("target_uid", target_uid);
        tags.put("source", source);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick("topicdetail_post_flower", tags);
    }

    /**
     * Builds a "topicdetail_recommend_topic" click whose tags depend on type: "1" adds topic_id,
     * "2" adds web_url, and any other value adds neither. type must be non-null, because calling
     * type.equals on null throws NullPointerException before anything is recorded.
     */
    public static void trackTopicRecommendClick(String maintopic_id, String position, String topic_id, String type, String target_url, String web_url, String source, String recommend_type) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("maintopic_id", maintopic_id);
        tags.put("position", position);
        // Example: type "1" sends maintopic_id, position, topic_id, type, target_url, source,
        // recommend_type and timespan, while type "2" sends web_url in place of topic_id.
        if (type.equals("1")) {
            tags.put("topic_id", topic_id);
        }
        tags.put("type", type);

        // target_url is stored for every type, unlike topic_id and web_url.
        tags.put("target_url", target_url);
        if (type.equals("2")) {
            tags.put("web_url", web_url);
        }
        tags.put("source", source);
        tags.put("recommend_type", recommend_type);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick("topicdetail_recommend_topic", tags);
    }

    /**
     * Records a "topicdetail_bang_enter" click with the three ids stored as given.
     */
    public static void trackTopicBangEnter(String bang_id, String topic_id, String source) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("bang_id", bang_id);
        tags.put("topic_id", topic_id);
        tags.put("source", source);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick("topicdetail_bang_enter", tags);
    }

    /**
     * Sends the same single-tag exposure that reportExposureMetric("post_topic_enter") would send.
     */
    public static void trackPostTopicEnter() {
        Map<String, Object> tags = new HashMap<>();
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordExposure("post_topic_enter", tags);
    }

    /**
     * The id parameter is stored under "tag_id", not "id", and position is stored as an Integer.
     */
    public static void trackRecommendPersonTab(int id, int position) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("tag_id", id);
        tags.put("position", position);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick("recommend_person_tab", tags);
    }

    /**
     * userId goes under "target_uid" and tagId under "tag_id", both as Integer values.
     */
    public static void trackRecommendPersonFollowClick(int userId, int tagId) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("target_uid", userId);
        tags.put("tag_id", tagId);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick("recommend_person_click_follow", tags);
    }

    /**
     * Records a "bang_map_detail" click; the join helper below stores the same key under a
     * different name.
     */
    public static void trackBangMapDetail(String bangId) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("bang_id", bangId);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick("bang_map_detail", tags);
    }

    public static void trackBangMapJoin(String bangId) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("bang_id", bangId);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick("bang_map_join_bang", tags);
    }

    /**
     * The three personal-center icon helpers differ only in metric name, and each stores user_type
     * as given.
     */
    public static void trackPersonalCenterBbtIcon(String user_type) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("timespan", System.currentTimeMillis());
        tags.put("user_type", user_type);
        MetricsManager.getInstance().recordClick("personalcenter_bbt_icon", tags);
    }

    public static void trackPersonalCenterLevelIcon(String user_type) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("timespan", System.currentTimeMillis());
        tags.put("user_type", user_type);
        MetricsManager.getInstance().recordClick("personalcenter_level_icon", tags);
    }

    public static void trackPersonalCenterHzIcon(String user_type) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("timespan", System.currentTimeMillis());
        tags.put("user_type", user_type);
        MetricsManager.getInstance().recordClick("personalcenter_hz_icon", tags);
    }

    /**
     * Records a "home_toolbox" click. state goes under "type" and id under "tool_id"; extend is
     * added only when non-null and target_url only when non-empty, so either key may be missing.
     */
    public static void trackHomeToolboxClick(int state, int id, String targetUrl,Object extend) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("type", state);
        tags.put("tool_id", id);
        // extend can be any object, and it is stored as a single tag value without inspection.
        if(extend != null)
            tags.put("extend",extend);
        if (!TextUtils.isEmpty(targetUrl)) {
            tags.put("target_url", targetUrl);
        }
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick("home_toolbox", tags);
    }

    /**
     * Exposure twin of trackHomeToolboxClick, with identical tag rules and the same "home_toolbox"
     * name.
     */
    public static void trackHomeToolboxExposure(int state, int id, String targetUrl,Object extend) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("type", state);
        tags.put("tool_id", id);
        if(extend != null)
            tags.put("extend",extend);
        if (!TextUtils.isEmpty(targetUrl)) {
            tags.put("target_url", targetUrl);
        }
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordExposure("home_toolbox", tags);
    }

    /**
     * Records a "ucenter_wechat" click; trackUcenterQq below builds the same single "type" tag
     * under its own name.
     */
    public static void trackUcenterWechat(String type) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("type",type);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick("ucenter_wechat", tags);
    }

    public static void trackUcenterQq(String type) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("type",type);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick("ucenter_qq", tags);
    }

    /**
     * Replaces a null or empty source with "" before storing it, so the "source" tag is always
     * present and never null. The three helpers that follow repeat this rule.
     */
    public static void trackSelectStateYuer(String source) {
        // Reassigning the parameter affects only this call; the caller's variable is untouched.
        if(TextUtils.isEmpty(source))
            source = "";
        Map<String, Object> tags = new HashMap<>();
        tags.put("source",source);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick("selectstate_yuer", tags);
    }

    public static void trackSelectStatePregnant(String source) {
        if(TextUtils.isEmpty(source))
            source = "";
        Map<String, Object> tags = new HashMap<>();
        tags.put("source",source);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick("selectstate_pregnant", tags);
    }

    public static void trackSelectStatePrepare(String source) {
        if(TextUtils.isEmpty(source))
            source = "";
        Map<String, Object> tags = new HashMap<>();
        tags.put("source",source);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick("selectstate_prepare_pregnant", tags);
    }

    public static void trackPrepregnantHomeEnter(String source) {
        if(TextUtils.isEmpty(source))
            source = "";
        Map<String, Object> tags = new HashMap<>();
        tags.put("source",source);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick("prepregnant_home_enter", tags);
    }

    /**
     * This method and trackTargetUrlRegisterSuccess store target_url unchanged as normal events
     * and differ only in metric name.
     */
    public static void trackTargetUrlToRegister(String targetUrl) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("target_url",targetUrl);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordNormal("targeturl_to_register", tags);
    }

    public static void trackTargetUrlRegisterSuccess(String targetUrl) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("target_url",targetUrl);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordNormal("targeturl_register_success", tags);
    }

    /**
     * The int parameter named status is stored under the key "state".
     */
    public static void trackHomeEnter(int status) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("state",status);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordNormal("home_enter", tags);
    }

    /**
     * Records a toggle under a metric name the caller chooses. The boolean becomes the string
     * "enable" for true or "disable" for false under "type".
     */
    public static void trackEnabledState(String metricsName,boolean enable){
        Map<String, Object> tags = new HashMap<>();
        tags.put("type", enable ? "enable" : "disable");
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(metricsName,tags);
    }

    /**
     * extend is added only when non-null, but target_url is stored even when null or empty, unlike
     * the toolbox and banner helpers.
     */
    public static void trackHomeBanglifeClick(String targetUrl, int position,Object extend){
        Map<String, Object> tags = new HashMap<>();
        tags.put("target_url",targetUrl);
        tags.put("position",position);
        if(extend != null)
            tags.put("extend",extend);

        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick("home_banglife", tags);
    }

    /**
     * The exposure uses the name "home_banglife_exposure" rather than the click's "home_banglife",
     * so the two are separate metric names, not one name with two event kinds.
     */
    public static void trackHomeBanglifeExposure(String targetUrl, int position,Object extend){
        Map<String, Object> tags = new HashMap<>();
        tags.put("target_url",targetUrl);
        tags.put("position",position);
        if(extend != null)
            tags.put("extend",extend);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordExposure("home_banglife_exposure", tags);
    }

    public static void trackHomePregnantChange(String direction, int status){
        Map<String, Object> tags = new HashMap<>();
        tags.put("direction",direction);
        // Concatenating with "" turns the int into a String, e.g. 3 becomes "3", so this tag is
        // text while the other helpers store ints as numbers.
        tags.put("status",status+"");
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick("home_pregnant_change", tags);
    }

    /**
     * data_id is stored under "content_id". extend is added only when non-null and target_url only
     * when non-empty, and the exposure name carries an "_exposure" suffix that the matching click
     * lacks.
     */
    public static void trackHomeRecommendKnowledgeExposure(int data_id, int position, String target_url, Object extend){
        Map<String, Object> tags = new HashMap<>();
        tags.put("content_id", data_id);
        tags.put("position",position);
        if(extend != null)
            tags.put("extend",extend);
        if (!TextUtils.isEmpty(target_url)) {
            tags.put("target_url", target_url);
        }
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordExposure("home_recommend_knowledge_exposure", tags);

    }

    /**
     * Click twin of the exposure above with the same tag rules, recorded under
     * "home_recommend_knowledge".
     */
    public static void trackHomeRecommendKnowledgeClick(int data_id, int position, String target_url, Object extend){
        Map<String, Object> tags = new HashMap<>();
        tags.put("content_id", data_id);
        tags.put("position",position);
        if(extend != null)
            tags.put("extend",extend);
        if (!TextUtils.isEmpty(target_url)) {
            tags.put("target_url", target_url);
        }
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick("home_recommend_knowledge", tags);

    }

    /**
     * This overload records a click under the literal name "bang_home_ad". The overload that takes
     * a Context records an exposure under a resource-string name and also carries target_url.
     */
    public static void trackBangHomeAd(int id, int index) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("id", id);
        tags.put("index", index);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick("bang_home_ad", tags);
    }

    /**
     * Welcome-ad entry is recorded as a normal event, and target_url is stored under the key
     * "url".
     */
    public static void trackWelcomeAdEnter(String target_url) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("url", target_url);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordNormal("welcome_ad_enter", tags);
    }

    /**
     * Records through recordClick under "welcome_ad", with the url stored under "url".
     */
    public static void trackWelcomeAdShow(String target_url) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("url", target_url);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick("welcome_ad", tags);
    }

    /**
     * Records a "welcome_ad_skip" click with the url under "url", using the same tag layout as the
     * two helpers above.
     */
    public static void trackWelcomeAdSkip(String target_url) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("url", target_url);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick("welcome_ad_skip", tags);
    }


    /**
     * Like trackHomeRecommendKnowledgeClick, except that target_url is stored even when empty and
     * the click is sent with ReportPolicy.REALTIME_STATISTICS as a third argument.
     */
    public static void trackHomeKnowledgeClick(int data_id, int position, String target_url, Object extend){
        Map<String, Object> tags = new HashMap<>();
        tags.put("content_id", data_id);
        tags.put("position",position);
        if(extend != null)
            tags.put("extend",extend);
        tags.put("target_url",target_url);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick("home_knowledge", tags, ReportPolicy.REALTIME_STATISTICS);
    }





    /**
     * Takes the metric name from a string resource through context.getString. context must be
     * non-null and the resource must exist, or the call throws before recordClick is reached; many
     * of the helpers below share this precondition.
     */
    public static void trackTopicDetailBottomAd(Context context , String topic_id , String target_url) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("topic_id", topic_id);
        tags.put("target_url", target_url);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(context.getString(R.string.mt_topicdetail_bottom_ad), tags);
    }

    /**
     * author_uid is a long and is stored boxed as a Long, while topic_id stays a String.
     */
    public static void trackTopicDetailFollowAuthor(Context context , String topic_id , long author_uid) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("topic_id" , topic_id);
        tags.put("author_uid" , author_uid);
        tags.put("timespan" ,System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(context.getString(R.string.mt_topicdetail_follow_author),tags);
    }

    /**
     * Records the comment-guide click with topic_id as the only tag besides "timespan".
     */
    public static void trackTopicDetailGuideComment(Context context , String topic_id) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("topic_id" , topic_id);
        tags.put("timespan" , System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(context.getString(R.string.mt_topicdetail_guide_comment),tags);

    }

    /**
     * The gif url is stored as given, with no empty check; the video helper below does the same
     * for its url.
     */
    public static void trackTopicDetailPlayGif(Context context , String topic_id , String gif_url) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("topic_id" , topic_id);
        tags.put("gif_url" , gif_url);
        tags.put("timespan" , System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(context.getString(R.string.mt_topicdetail_play_gif),tags);
    }

    public static void trackTopicDetailPlayVideo(Context context , String topic_id , String video_url) {
        Map<String , Object> tags = new HashMap<>();
        tags.put("topic_id" , topic_id);
        tags.put("video_url" , video_url);
        tags.put("timespan" , System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(context.getString(R.string.mt_topicdetail_play_video),tags);
    }

    /**
     * Maps the numeric order to a word: 1 becomes "asc", and any other value, such as 0 or 2,
     * becomes "desc".
     */
    public static void trackTopicDetailCommentOrder(Context context , int topicId , int order) {
        Map<String , Object> tags = new HashMap<>();
        tags.put("topic_id" , topicId);
        // Because every value other than 1 maps to "desc", an unexpected code is reported as
        // "desc" rather than rejected.
        tags.put("order" ,order == 1 ? "asc" : "desc");
        tags.put("timespan" , System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(context.getString(R.string.mt_topicdetail_comment_order),tags);
    }

    /**
     * contentId is reported under "topic_id", and userId is a long stored as a Long, while the two
     * other ids are ints.
     */
    public static void trackTopicDetailCommentAvatar(Context context , int contentId , int postId , long userId) {
        Map<String , Object> tags = new HashMap<>();
        tags.put("topic_id" , contentId);
        tags.put("post_id" , postId);
        tags.put("user_id" , userId);
        tags.put("timespan" , System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(context.getString(R.string.mt_topicdetail_comment_avatar),tags);
    }

    /**
     * The comment-menu helpers from here through trackTopicDetailCommentCancelEssence all send
     * topic_id and post_id as Integer values and differ only in resource name.
     */
    public static void trackTopicDetailCommentMore(Context context , int contentId , int postId) {
        Map<String , Object> tags = new HashMap<>();
        tags.put("topic_id" , contentId);
        tags.put("post_id" , postId);
        tags.put("timespan" , System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(context.getString(R.string.mt_topicdetail_comment_more),tags);
    }

    public static void trackTopicDetailCommentReport(Context context , int contentId , int postId) {
        Map<String , Object> tags = new HashMap<>();
        tags.put("topic_id" , contentId);
        tags.put("post_id" , postId);
        tags.put("timespan" , System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(context.getString(R.string.mt_topicdetail_comment_more_report),tags);
    }

    public static void trackTopicDetailCommentDelete(Context context , int contentId , int postId) {
        Map<String , Object> tags = new HashMap<>();
        tags.put("topic_id" , contentId);
        tags.put("post_id" , postId);
        tags.put("timespan" , System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(context.getString(R.string.mt_topicdetail_comment_more_delete),tags);
    }

    public static void trackTopicDetailCommentBan(Context context, int contentId, int postId) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("topic_id", contentId);
        tags.put("post_id", postId);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(context.getString(R.string.mt_topicdetail_comment_more_ban), tags);
    }

    public static void trackTopicDetailCommentEssence(Context context , int contentId , int postId) {
        Map<String , Object> tags = new HashMap<>();
        tags.put("topic_id" , contentId);
        tags.put("post_id" , postId);
        tags.put("timespan" , System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(context.getString(R.string.mt_topicdetail_comment_more_essence),tags);
    }

    public static void trackTopicDetailCommentCancelEssence(Context context , int contentId , int postId) {
        Map<String , Object> tags = new HashMap<>();
        tags.put("topic_id" , contentId);
        tags.put("post_id" , postId);
        tags.put("timespan" , System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(context.getString(R.string.mt_topicdetail_comment_more_cancel_essence),tags);
    }

    /**
     * Unlike the comment-menu helpers above, this method and trackTopicDetailMoreCopy turn both
     * ids into strings, e.g. 42 becomes "42", so receivers see text here and numbers there.
     */
    public static void trackTopicDetailMoreReply(Context context , int contentId , int postId) {
        Map<String , Object> tags = new HashMap<>();
        tags.put("topic_id" , ""+contentId);
        tags.put("post_id" , ""+postId);
        tags.put("timespan" , System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(context.getString(R.string.mt_topicdetail_more_reply),tags);
    }

    public static void trackTopicDetailMoreCopy(Context context , int contentId , int postId) {
        Map<String , Object> tags = new HashMap<>();
        tags.put("topic_id" , ""+contentId);
        tags.put("post_id" , ""+postId);
        tags.put("timespan" , System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(context.getString(R.string.mt_topicdetail_more_copy),tags);
    }

    /**
     * The topic-menu helpers from here through trackTopicDetailMoreCancelTalenttop each send a
     * single Integer topic_id and differ only in resource name.
     */
    public static void trackTopicDetailMoreDelete(Context context , int topicId) {
        Map<String , Object> tags = new HashMap<>();
        tags.put("topic_id" , topicId);
        tags.put("timespan" , System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(context.getString(R.string.mt_topicdetail_more_delete),tags);
    }

    public static void trackTopicDetailMoreBan(Context context, int topicId) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("topic_id", topicId);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(context.getString(R.string.mt_topicdetail_more_ban), tags);
    }

    public static void trackTopicDetailMoreReport(Context context , int topicId) {
        Map<String , Object> tags = new HashMap<>();
        tags.put("topic_id" , topicId);
        tags.put("timespan" , System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(context.getString(R.string.mt_topicdetail_more_report),tags);
    }

    public static void trackTopicDetailMoreBangtop(Context context , int topicId) {
        Map<String , Object> tags = new HashMap<>();
        tags.put("topic_id" , topicId);
        tags.put("timespan" , System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(context.getString(R.string.mt_topicdetail_more_bangtop),tags);
    }

    public static void trackTopicDetailMoreCancelBangtop(Context context , int topicId) {
        Map<String , Object> tags = new HashMap<>();
        tags.put("topic_id" , topicId);
        tags.put("timespan" , System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(context.getString(R.string.mt_topicdetail_more_cancel_bangtop),tags);
    }

    public static void trackTopicDetailMoreTalenttop(Context context , int topicId) {
        Map<String , Object> tags = new HashMap<>();
        tags.put("topic_id" , topicId);
        tags.put("timespan" , System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(context.getString(R.string.mt_topicdetail_more_talenttop),tags);
    }

    public static void trackTopicDetailMoreCancelTalenttop(Context context , int topicId) {
        Map<String , Object> tags = new HashMap<>();
        tags.put("topic_id" , topicId);
        tags.put("timespan" , System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(context.getString(R.string.mt_topicdetail_more_cancel_talenttop),tags);
    }

    /**
     * Sends an Integer topic_id under the bottom-comment resource name.
     */
    public static void trackTopicDetailBottomComment(Context context , int topicId) {
        Map<String , Object> tags = new HashMap<>();
        tags.put("topic_id" ,topicId);
        tags.put("timespan" , System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(context.getString(R.string.mt_topicdetail_bottom_comment) , tags);
    }


    /**
     * Records a "home_wenda" click. desc is added only when non-empty and extend only when
     * non-null, while title is stored even when null.
     */
    public static void trackHomeWendaClick(String title,String desc,Object extend){
        Map<String, Object> tags = new HashMap<>();
        tags.put("title",title);
        if(!TextUtils.isEmpty(desc))
            tags.put("desc", desc);
        if(extend != null) {
            tags.put("extend", extend);
        }
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick("home_wenda", tags);
    }

    /**
     * Uses the same tag rules as trackHomeWendaClick and records an exposure under the same
     * "home_wenda" name.
     */
    public static void trackHomeWendaExposure(String title,String desc,Object extend){
        Map<String, Object> tags = new HashMap<>();
        tags.put("title",title);
        if(!TextUtils.isEmpty(desc))
            tags.put("desc", desc);
        if(extend != null) {
            tags.put("extend", extend);
        }
        //记录曝光数据
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordExposure("home_wenda", tags);
    }

    /**
     * pageName is stored under "page_name" with no empty check, unlike trackPageViewWithExtras, so
     * a null name is recorded as a null value.
     */
    public static void trackTopicDetailMore(Context context , String pageName) {
        Map<String , Object> tags = new HashMap<>();
        tags.put("page_name" , pageName);
        tags.put("timespan" , System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(context.getString(R.string.mt_topicdetail_more),tags);
    }

    /**
     * Records the bottom-share click with the page name as given and a resource-string metric
     * name.
     */
    public static void trackTopicDetailBottomShare(Context context , String pageName) {
        Map<String , Object> tags = new HashMap<>();
        tags.put("page_name" , pageName);
        tags.put("timespan" , System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(context.getString(R.string.mt_topicdetail_bottom_share),tags);
    }

    /**
     * The tab key goes under "tab_key" here but under "key" in trackToolsTabClick, so the two
     * events carry differently named tags.
     */
    public static void trackTabClick(String tabkey) {
        Map<String , Object> tags = new HashMap<>();
        tags.put("tab_key" , tabkey);
        tags.put("timespan" , System.currentTimeMillis());
        MetricsManager.getInstance().recordClick("tab_click",tags);
    }

    public static void trackToolsTabClick(String tabkey) {
        Map<String , Object> tags = new HashMap<>();
        tags.put("key" , tabkey);
        tags.put("timespan" , System.currentTimeMillis());
        MetricsManager.getInstance().recordClick("tools_tab_click",tags);
    }

    /**
     * Records a "tool_fav_click" click. The action string is passed through and the int id is
     * stored under "tool_id".
     */
    public static void trackToolFavClick(String tab , int id , String tool_name , String action){
        Map<String , Object> tags = new HashMap<>();
        tags.put("tab" , tab);
        tags.put("tool_name" , tool_name);
        tags.put("tool_id" , id);
        tags.put("action" ,action);
        tags.put("timespan" , System.currentTimeMillis());
        MetricsManager.getInstance().recordClick("tool_fav_click" , tags);
    }

    /**
     * Same tags as trackToolFavClick without "tab", under the name "tool_mytool_fav_click".
     */
    public static void trackMyToolFavClick(int id,String tool_name,String action) {
        Map<String , Object> tags = new HashMap<>();
        tags.put("tool_name" , tool_name);
        tags.put("tool_id" , id);
        tags.put("action" ,action);
        tags.put("timespan" , System.currentTimeMillis());
        MetricsManager.getInstance().recordClick("tool_mytool_fav_click" , tags);
    }

    /**
     * Records a "tool_item_click" click. extend is added only when non-null, while tab and
     * tool_name are stored even when null.
     */
    public static void trackToolItemClick(String tab , int id , String tool_name ,Object extend) {
        Map<String , Object> tags = new HashMap<>();
        tags.put("tab" , tab);
        tags.put("tool_name" , tool_name);
        tags.put("tool_id" , id);
        if(extend != null)
            tags.put("extend",extend);
        tags.put("timespan" , System.currentTimeMillis());
        MetricsManager.getInstance().recordClick("tool_item_click" , tags);
    }

    /**
     * The exposure uses the shorter name "tool_item_exp", so the click and the exposure are
     * separate metric names.
     */
    public static void trackToolItemExposure(String tab , int id , String tool_name ,Object extend) {
        Map<String , Object> tags = new HashMap<>();
        tags.put("tab" , tab);
        tags.put("tool_name" , tool_name);
        tags.put("tool_id" , id);
        if(extend != null)
            tags.put("extend",extend);
        tags.put("timespan" , System.currentTimeMillis());
        MetricsManager.getInstance().recordExposure("tool_item_exp" , tags);
    }

    /**
     * Records a "tool_mytool_exp" exposure; the click twin below sends the same tags under
     * "tool_mytool_click".
     */
    public static void trackMyToolExposure(int id,String tool_name ,Object extend) {
        Map<String , Object> tags = new HashMap<>();
        tags.put("tool_name" , tool_name);
        tags.put("tool_id" , id);
        if(extend != null)
            tags.put("extend",extend);
        tags.put("timespan" , System.currentTimeMillis());
        MetricsManager.getInstance().recordExposure("tool_mytool_exp" , tags);
    }

    public static void trackMyToolClick(int id,String tool_name ,Object extend) {
        Map<String , Object> tags = new HashMap<>();
        tags.put("tool_name" , tool_name);
        tags.put("tool_id" , id);
        if(extend != null)
            tags.put("extend",extend);
        tags.put("timespan" , System.currentTimeMillis());
        MetricsManager.getInstance().recordClick("tool_mytool_click" , tags);
    }

    /**
     * Records a "tool_recommend_click" click with tool_name, an Integer tool_id and the action
     * string.
     */
    public static void trackToolRecommendClick(int id,String tool_name,String action) {
        Map<String , Object> tags = new HashMap<>();
        tags.put("tool_name" , tool_name);
        tags.put("tool_id" , id);
        tags.put("action" , action);
        tags.put("timespan" , System.currentTimeMillis());
        MetricsManager.getInstance().recordClick("tool_recommend_click" , tags);
    }

    /**
     * Records a "usercenter_baby_click" click with baby_id stored as the string passed in.
     */
    public static void trackUserCenterBabyClick(String baby_id) {
        Map<String , Object> tags = new HashMap<>();
        tags.put("timespan" , System.currentTimeMillis());
        tags.put("baby_id" , baby_id);
        MetricsManager.getInstance().recordClick("usercenter_baby_click" , tags);
    }

    /**
     * Records a "usercenter_item_click" click; target_url is stored even when null or empty.
     */
    public static void trackUserCenterItemClick(String target_url) {
        Map<String , Object> tags = new HashMap<>();
        tags.put("timespan" , System.currentTimeMillis());
        tags.put("target_url" , target_url);
        MetricsManager.getInstance().recordClick("usercenter_item_click" , tags);
    }

    /**
     * Delegates to reportMetric, so the event is a click with only "timespan" under the
     * resource-named metric.
     */
    public static void trackShareItemCopy(Context context) {
        reportMetric(context.getString(R.string.mt_share_item_copy));
    }

    /**
     * Also delegates to reportMetric: a click with only "timespan", named by a resource string.
     */
    public static void trackEditPersonBindMobile(Context context) {
        reportMetric(context.getString(R.string.mt_edit_person_bind_mobile));
    }

    /**
     * Delegates to reportExposureMetric, so an exposure with only "timespan" is recorded.
     */
    public static void trackTopicListPostTopic(Context context) {
        reportExposureMetric(context.getString(R.string.mt_topic_list_post_topic));
    }

    /**
     * Click counterpart of trackTopicListPostTopic, sent through reportMetric under its own
     * resource name.
     */
    public static void trackTopicListPostTopicClick(Context context) {
        reportMetric(context.getString(R.string.mt_topic_list_post_topic_click));
    }

    /** The greeting dialog shown on a user's first visit to a bang after signing up. */
    public static void logHelloBangDialogShow(Context context) {
        // The metric name is a literal rather than a resource string, and the event is a
        // single-tag click recorded through reportMetric.
        reportMetric("hello_bang_dialog_show");
    }

    /**
     * Records the confirm action as a click with only "timespan", also through reportMetric.
     */
    public static void logHelloBangDialogConfirm(Context context) {
        reportMetric("hello_bang_dialog_confirm");
    }

    /**
     * This overload records an exposure named by the mt_bang_home_ad_ex resource and adds
     * target_url to id and index. index is stored as given, unlike the bang-from helpers below,
     * which add one.
     */
    public static void trackBangHomeAd(Context context,int id,String target_url,int index) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("id", id);
        tags.put("index", index);
        tags.put("target_url", target_url);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordExposure(context.getString(R.string.mt_bang_home_ad_ex), tags);
    }

    /**
     * Reports a one-based position, so callers pass a zero-based index.
     */
    public static void trackBangHomeBangFrom(Context context, int bang_id , int index) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("bang_id", bang_id);
        // Example: index 0 is stored as 1 and index 4 as 5.
        tags.put("index", index + 1);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(context.getString(R.string.mt_bang_home_bang_from), tags);
    }

    /**
     * Applies the same one-based shift as trackBangHomeBangFrom, under the bang-detail resource
     * name.
     */
    public static void trackBangDetailBangFrom(Context context, int bang_id, int index) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("bang_id", bang_id);
        tags.put("index", index + 1);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(context.getString(R.string.mt_bang_detail_bang_from), tags);
    }

    /**
     * Records an exposure under the same resource name as the click in trackBangHomeBangFrom, so
     * the two share a name and differ only in event kind; the index is shifted by one here too.
     */
    public static void trackBangHomeBangFromExposure(Context context, int bang_id, int index) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("bang_id", bang_id);
        tags.put("index", index + 1);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordExposure(context.getString(R.string.mt_bang_home_bang_from), tags);
    }

    /**
     * Exposure twin of trackBangDetailBangFrom, with the same resource name and the same plus-one
     * index.
     */
    public static void trackBangDetailBangFromExposure(Context context, int bang_id, int index) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("bang_id", bang_id);
        tags.put("index", index + 1);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordExposure(context.getString(R.string.mt_bang_detail_bang_from), tags);
    }

    /**
     * Records a "topic_detail_insert_recommend" exposure. topic_id, type and target_url are stored
     * as given, and extend is added only when non-null.
     */
    public static void trackTopicInsertRecommendExposure(Context context,String topic_id,String type,String target_url,Object extend){
        Map<String, Object> tags = new HashMap<>();
        tags.put("topic_id", topic_id);
        tags.put("type", type);
        tags.put("target_url", target_url);
        if(extend != null)
            tags.put("extend", extend);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordExposure("topic_detail_insert_recommend", tags);
    }

    /**
     * Click twin of the exposure above, with the same tags and the same literal name.
     */
    public static void trackTopicInsertRecommendClick(Context context,String topic_id,String type,String target_url,Object extend){
        Map<String, Object> tags = new HashMap<>();
        tags.put("topic_id", topic_id);
        tags.put("type", type);
        tags.put("target_url", target_url);
        if(extend != null)
            tags.put("extend", extend);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick("topic_detail_insert_recommend", tags);
    }

    /**
     * Handles both event kinds with one set of tags under the mt_bang_mm_rank resource name.
     */
    public static void trackBangMmRank(Context context,String bang_id,boolean clickOrExposure) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("bang_id", bang_id);
        tags.put("timespan", System.currentTimeMillis());
        // true records a click and false an exposure; the map is identical either way.
        if(clickOrExposure)
            MetricsManager.getInstance().recordClick(context.getString(R.string.mt_bang_mm_rank), tags);
        else
            MetricsManager.getInstance().recordExposure(context.getString(R.string.mt_bang_mm_rank), tags);
    }

    /**
     * Uses the same click-or-exposure switch as trackBangMmRank, and stores the id parameter under
     * "item_id".
     */
    public static void trackBangTopicQuality(Context context,String bang_id,String id,boolean clickOrExposure) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("bang_id", bang_id);
        tags.put("item_id", id);
        tags.put("timespan", System.currentTimeMillis());
        if(clickOrExposure)
            MetricsManager.getInstance().recordClick(context.getString(R.string.mt_bang_topic_quality), tags);
        else
            MetricsManager.getInstance().recordExposure(context.getString(R.string.mt_bang_topic_quality), tags);
    }

    /**
     * Records a login error as a normal event with ReportPolicy.REALTIME passed explicitly.
     * errorCode is stored as an Integer and errorReason as given.
     */
    public static void trackGuestLoginError(int errorCode,String errorReason) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("err_code", errorCode);
        tags.put("err_reason", errorReason);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordNormal("guest_login_err", tags, ReportPolicy.REALTIME);
    }

    /**
     * The exposure carries only "timespan", while the click below adds target_url, both under
     * "home_checkin_guide".
     */
    public static void trackHomeCheckinGuideExposure() {
        Map<String, Object> tags = new HashMap<>();
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordExposure("home_checkin_guide", tags);
    }

    public static void trackHomeCheckinGuideClick(String target_url) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("timespan", System.currentTimeMillis());
        tags.put("target_url",target_url);
        MetricsManager.getInstance().recordClick("home_checkin_guide", tags);
    }

    /**
     * The exposure carries only "timespan", while the click below adds the action string, both
     * under "bang_scene_guide".
     */
    public static void trackBangSceneGuideExposure() {
        Map<String, Object> tags = new HashMap<>();
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordExposure("bang_scene_guide", tags);
    }

    public static void trackBangSceneGuideClick(String action) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("timespan", System.currentTimeMillis());
        tags.put("action",action);
        MetricsManager.getInstance().recordClick("bang_scene_guide", tags);
    }

    /**
     * Records a draft-item click whose "type" tag is a number derived from the boolean.
     */
    public static void trackDraftItemClick(Context context,boolean isTopicOrRecord) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("timespan", System.currentTimeMillis());
        // true stores 0 and false stores 1, the reverse of the usual true-to-one mapping.
        tags.put("type",isTopicOrRecord ? 0:1);
        MetricsManager.getInstance().recordClick(context.getString(R.string.mt_draft_item_click), tags);
    }

    /**
     * The key is the camel-case "bangId" rather than the "bang_id" used elsewhere, and the event
     * is a normal one named by a resource string.
     */
    public static void trackRecordSelectBang(Context context,String bangId) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("timespan", System.currentTimeMillis());
        tags.put("bangId",bangId);
        MetricsManager.getInstance().recordNormal(context.getString(R.string.mt_record_select_bang), tags);
    }

    /**
     * date is passed through as a string, with no parsing or format check.
     */
    public static void trackRecordChangeDate(Context context,String date) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("timespan", System.currentTimeMillis());
        tags.put("date",date);
        MetricsManager.getInstance().recordNormal(context.getString(R.string.mt_record_change_date), tags);
    }

    /**
     * user_id is a long and is stored as a Long; the two gallery helpers below use the same single
     * tag.
     */
    public static void trackRecordHomeShare(Context context,long user_id) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("timespan", System.currentTimeMillis());
        tags.put("user_id", user_id);
        MetricsManager.getInstance().recordClick(context.getString(R.string.mt_record_home_share), tags);
    }

    public static void trackRecordHomeGallery(Context context,long user_id) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("timespan", System.currentTimeMillis());
        tags.put("user_id", user_id);
        MetricsManager.getInstance().recordClick(context.getString(R.string.mt_record_home_gallery), tags);
    }

    public static void trackRecordHomeGalleryClose(Context context,long user_id) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("timespan", System.currentTimeMillis());
        tags.put("user_id", user_id);
        MetricsManager.getInstance().recordClick(context.getString(R.string.mt_record_home_gallery_close), tags);
    }

    /**
     * The three record-home item helpers store topic_id as a string and user_id as a Long, and
     * differ only in resource name.
     */
    public static void trackRecordHomeItemComment(Context context, String topic_id, long user_id) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("timespan", System.currentTimeMillis());
        tags.put("topic_id", topic_id);
        tags.put("user_id", user_id);
        MetricsManager.getInstance().recordClick(context.getString(R.string.mt_record_home_item_comment), tags);
    }

    public static void trackRecordHomeItemShare(Context context, String topic_id, long user_id) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("timespan", System.currentTimeMillis());
        tags.put("topic_id", topic_id);
        tags.put("user_id", user_id);
        MetricsManager.getInstance().recordClick(context.getString(R.string.mt_record_home_item_share), tags);
    }

    public static void trackRecordHomeItemFlower(Context context, String topic_id, long user_id) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("timespan", System.currentTimeMillis());
        tags.put("topic_id", topic_id);
        tags.put("user_id", user_id);
        MetricsManager.getInstance().recordClick(context.getString(R.string.mt_record_home_item_flower), tags);
    }

    /**
     * extend is the only optional tag, so when it is null the "home_search" click carries only
     * "timespan".
     */
    public static void trackHomeSearch(Object extend) {
        Map<String, Object> tags = new HashMap<>();
        if (extend != null) {
            tags.put("extend", extend);
        }
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick("home_search", tags);
    }

    /**
     * Records the entrance click with only "timespan", named by a resource string.
     */
    public static void trackRecordHomeEntrance(Context context) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(context.getString(R.string.mt_record_home_entrance), tags);
    }

    /**
     * targetUserId is stored under "target_uid" as a Long.
     */
    public static void trackRecordOtherPageCenter(Context context,long targetUserId) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("target_uid", targetUserId);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(context.getString(R.string.mt_record_other_pagecenter), tags);
    }

    /**
     * user_id is stored under "author_uid", the same key that trackTopicDetailFollowAuthor uses.
     */
    public static void trackTopicRecordHome(Context context, String topic_id, long user_id) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("topic_id", topic_id);
        tags.put("author_uid", user_id);
        tags.put("timespan", System.currentTimeMillis());
        MetricsManager.getInstance().recordClick(context.getString(R.string.mt_topicdetail_record_home), tags);
    }
}
