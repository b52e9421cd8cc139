/*
 * Builds the home screen model from a JSONObject in its constructor, copying the icons, message,
 * topic, tabs and config sections into flat public fields and lists. Each init method tolerates a
 * missing section: org.json's opt accessors return null, empty strings, 0 or false instead of
 * throwing, and a null section leaves its fields at their defaults. Icons, tabs and topic items
 * each become one inner-class object per array element, appended to a list created where the field
 * is declared. The inner classes are non-static, so each instance keeps a reference to the
 * HomeInfoVo that created it.
 */
package com.prinodor.mmbang.vo;

import com.prinodor.mmbang.o2o.vo.MoreParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home首页新信息
 */
public class HomeInfoVo extends BaseVO {

    public static final long serialVersionUID = -8347234160910256314L;
    // ICONS中的信息
    public List<HomeIconsVo> homeIconsVoList = new ArrayList<HomeIconsVo>();
    public boolean isShowMessage; // 是否显示孕宝内容，有内容就显示，无内容隐藏。--此字段用于判断是否有字段message, 不对外开放
    // MESSAGE中的信息
    public String message_id;
    public String message_title;
    public String message_target_url;
    /**
     * Read with optInt, so a missing or non-numeric is_close becomes 0.
     */
    public int is_close;
    public long message_interval;
    // TOPIC中的信息
    public boolean isShowO2O; // o2o 是否显示
    public String topic_target_url;
    public String topic_title;
    public String topic_sub_title;
    /**
     * initTopic creates this whenever topic is an object; if cover is absent, the BaseImageVo
     * constructor receives null.
     */
    public BaseImageVo topic_cover;
    public boolean topic_is_hot;
    public List<HomeTopicVo> homeTopicVoList = new ArrayList<HomeTopicVo>();
    // TABS中的信息
    public List<HomeTagVo> homeTagVoList = new ArrayList<HomeTagVo>();

    // Config中的信息 --圈子相关的
    public String home_top_banner;
    /**
     * When config exists but lacks one of these keys, the field becomes an empty string; when
     * config itself is missing, these fields stay null.
     */
    public String start_img;
    public String cities_url;//切换城市URL

    // outdoor_id
    public int outdoor_id;    //附近的人每个城市分配一个组id，用于聊天

    /**
     * Fills the sections in a fixed order: icons, message, topic, tabs, then config. A null
     * jsonObj leaves every field at its default and every list empty.
     */
    public HomeInfoVo(final JSONObject jsonObj) {
        if (null != jsonObj) {
            JSONArray iconsJsonArray = jsonObj.optJSONArray("icons");
            initIcons(iconsJsonArray);

            // optJSONObject returns null when message is absent or is not an object, and
            // initMessage then leaves isShowMessage false.
            JSONObject messgeJsonObj = jsonObj.optJSONObject("message");
            initMessage(messgeJsonObj);

            // has only checks that the key exists, so a topic value that is not an object still
            // sets isShowO2O true, while initTopic receives null and fills nothing.
            if (jsonObj.has("topic")) {
                isShowO2O = true;
                JSONObject topicJsonObj = jsonObj.optJSONObject("topic");
                initTopic(topicJsonObj);
            } else {
                isShowO2O = false;
            }

            JSONArray tabsJsonArray = jsonObj.optJSONArray("tabs");
            initTabs(tabsJsonArray);

            JSONObject configJsonObj = jsonObj.optJSONObject("config");
            initConfig(configJsonObj);
        }
    }

    /**
     * Each value falls back to an empty string or 0. For example, "outdoor_id":"12" gives 12
     * because optInt converts numeric strings, while "abc" gives 0.
     */
    private void initConfig(JSONObject configJsonObj) {
        if (null != configJsonObj) {
            start_img = configJsonObj.optString("start_img");
            home_top_banner = configJsonObj.optString("home_top_banner");
            cities_url = configJsonObj.optString("cities_url");

            // 附近的人聊天-服务ID
            outdoor_id = configJsonObj.optInt("outdoor_id");

        }

    }

    /**
     * Appends one HomeTagVo per element and never clears the list, so calling this twice on the
     * same object doubles the tabs. A non-object element yields a HomeTagVo built from null, which
     * keeps all its defaults.
     */
    public void initTabs(final JSONArray jsonObj) {
        if (null != jsonObj && jsonObj.length() > 0) {
            for (int i = 0; i < jsonObj.length(); i++) {
                HomeTagVo homeItemsVo = new HomeTagVo(jsonObj.optJSONObject(i));
                homeTagVoList.add(homeItemsVo);
            }
        }
    }

    /**
     * Copies the topic fields and appends one HomeTopicVo per items element; like initTabs it only
     * appends, so repeated calls add duplicates.
     */
    public void initTopic(final JSONObject jsonObj) {
        if (null != jsonObj) {
            topic_target_url = jsonObj.optString("target_url");
            topic_title = jsonObj.optString("title");
            topic_sub_title = jsonObj.optString("sub_title");

            JSONObject coverJsonObj = jsonObj.optJSONObject("cover");
            topic_cover = new BaseImageVo(coverJsonObj);

            topic_is_hot = jsonObj.optBoolean("is_hot");

            // 'topic'的'items'
            JSONArray itemsJsonObj = jsonObj.optJSONArray("items");
            if (null != itemsJsonObj && itemsJsonObj.length() > 0) {
                for (int i = 0; i < itemsJsonObj.length(); i++) {
                    HomeTopicVo homeTopicVo = new HomeTopicVo(itemsJsonObj.optJSONObject(i));
                    homeTopicVoList.add(homeTopicVo);
                }
            }
        }
    }

    /**
     * isShowMessage ends true only when message has an item object that contains an _id key.
     * message_interval is read either way and defaults to 0.
     */
    public void initMessage(final JSONObject jsonObj) {
        if (null != jsonObj) {
            message_interval = jsonObj.optLong("interval");

            JSONObject itemJsonObj = jsonObj.optJSONObject("item");
            if (null != itemJsonObj) {
                // The presence of _id alone decides visibility, so an _id with an empty value
                // still counts.
                if (itemJsonObj.has("_id")) {
                    isShowMessage = true;
                    message_id = itemJsonObj.optString("_id");
                    message_target_url = itemJsonObj.optString("target_url");
                    message_title = itemJsonObj.optString("title");
                    is_close = itemJsonObj.optInt("is_close");
                } else {
                    isShowMessage = false;
                }
            } else {
                isShowMessage = false;
            }

        }
    }

    /**
     * Uses the same append-only pattern as initTabs; a null or empty icons array adds nothing.
     */
    public void initIcons(JSONArray jsonObj) {
        if (null != jsonObj && jsonObj.length() > 0) {
            for (int i = 0; i < jsonObj.length(); i++) {
                HomeIconsVo homeIconsVo = new HomeIconsVo(jsonObj.optJSONObject(i));
                homeIconsVoList.add(homeIconsVo);
            }
        }
    }

    /**
     * A non-static inner class, so creating one outside HomeInfoVo needs an existing instance, as
     * in home.new HomeIconsVo(json).
     */
    public class HomeIconsVo {

        public String target_url;
        public String name;
        public String show_version;
        public String icon_url;
        public int icon_id;
        public int notice_version;
        /**
         * is_show and notice_version are read with optInt and default to 0 when missing.
         */
        public int is_show;

        public HomeIconsVo(final JSONObject jsonObj) {
            if (null != jsonObj) {
                target_url = jsonObj.optString("target_url");
                name = jsonObj.optString("name");
                show_version = jsonObj.optString("show_version");
                icon_url = jsonObj.optString("icon_url");
                icon_id = jsonObj.optInt("icon_id");
                notice_version = jsonObj.optInt("notice_version");
                is_show = jsonObj.optInt("is_show");
            }
        }
    }

    public class HomeTagVo {

        public int _id;
        public String name;
        public boolean is_more;
        public MoreParams moreParams; // 更多需要传输的参数
        public int last_edit_time;
        public List<HomeItemsVo> homeItemsVoList = new ArrayList<HomeItemsVo>();

        public HomeTagVo(JSONObject jsonObj) {
            if (null != jsonObj) {
                _id = jsonObj.optInt("_id");
                name = jsonObj.optString("name");
                is_more = jsonObj.optBoolean("is_more");

                // Built from the raw params string, which optString turns into an empty string
                // when the key is missing.
                moreParams = new MoreParams(jsonObj.optString("params"));

                last_edit_time = jsonObj.optInt("last_edit_time");

                // 'tabs'的'items'
                JSONArray itemsJsonObj = jsonObj.optJSONArray("items");
                if (null != itemsJsonObj && itemsJsonObj.length() > 0) {
                    for (int i = 0; i < itemsJsonObj.length(); i++) {
                        HomeItemsVo homeItemsVo = new HomeItemsVo(itemsJsonObj.optJSONObject(i));
                        homeItemsVoList.add(homeItemsVo);
                    }
                }
            }
        }

    }

    public class HomeItemsVo {
        public int _id;
        public boolean is_section;
        public int showType; // 显示样式。0:list 1:gallery
        public String title;
        public String pic;
        public String target_url;
        public boolean is_ad;
        public String tag; // 文章标签 盼险情，期检查
        public String from;
        public int position;

        public HomeItemsVo(JSONObject jsonObj) {
            if (null != jsonObj) {
                // 显示样式判断
                String show_type = jsonObj.optString("show_type");
                // Only the exact strings list and gallery are mapped. Any other value, including a
                // missing key, leaves showType at 0, the same as list; for example "Gallery" gives
                // 0 because equals is case sensitive.
                if ("list".equals(show_type)) {
                    showType = 0;
                } else if ("gallery".equals(show_type)) {
                    showType = 1;
                }

                target_url = jsonObj.optString("target_url");
                title = jsonObj.optString("title");
                pic = jsonObj.optString("pic");
                _id = jsonObj.optInt("_id");
                is_ad = jsonObj.optBoolean("is_ad");
                // optBoolean also accepts the strings true and false, and falls back to false for
                // anything else.
                is_section = jsonObj.optBoolean("is_section");
                tag = jsonObj.optString("tag");
                from = jsonObj.optString("from");
                position = jsonObj.optInt("position");
            }

        }
    }

    public class HomeTopicVo {

        public String target_url;
        public String title;
        public String sub_title;
        public String pic;

        /**
         * Keys missing from an object become empty strings, but a HomeTopicVo built from null
         * keeps every field null.
         */
        public HomeTopicVo(JSONObject jsonObj) {
            if (null != jsonObj) {
                target_url = jsonObj.optString("target_url");
                pic = jsonObj.optString("pic");
                title = jsonObj.optString("title");
                sub_title = jsonObj.optString("sub_title");
            }

        }

    }
}
