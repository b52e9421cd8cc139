/*
 * Turns topic-detail JSON (org.json objects) into view objects. fillMainTopic and fillTopicDetail
 * write into a TopicItemVO the caller supplies, while parseCommentPage and parsePostList build new
 * lists of CommonComment. parseCats, parseCards and parseCanDo are shared helpers that turn an
 * optional array into a list. Strict getXxx lookups throw JSONException when a key is missing or
 * has the wrong type, while optXxx lookups fall back to 0, false or an empty string, so the
 * accessor on each line decides whether that field is required. The fill methods append to the
 * VO's lists and nothing here clears them first, so filling the same VO twice duplicates content,
 * cards and cats entries.
 */
package unnamed;

import android.text.TextUtils;

import com.prinodor.mmbang.entity.AdVO;
import com.prinodor.mmbang.topicdetail.model.CommonComment;
import com.prinodor.mmbang.topicdetail.model.CommonCommentContent;
import com.prinodor.mmbang.user.card.CardItem;
import com.prinodor.mmbang.vo.ImageVO;
import com.prinodor.mmbang.vo.LabelItem;
import com.prinodor.mmbang.vo.TopicContentItemVO;
import com.prinodor.mmbang.vo.TopicItemVO;
import com.prinodor.mmbang.vo.UserInfoVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析话题详情相关Json数据的方法简单归纳类
 */
public class TopicJsonParser {

    /**
     * The required keys here are _id, bang_id, circle_id, flowers, max_post_id, time_str, user_id,
     * user_name and content. If one is missing, a JSONException stops the method partway through,
     * and tivMain stays partly filled with isMain still unset.
     */
    public static void fillMainTopic(JSONObject jsonData, TopicItemVO tivMain)
            throws org.json.JSONException {
        tivMain.baby_info = jsonData.optString(KEY_BABY_INFO);
        tivMain.share_url = jsonData.optString("share_url");
        tivMain._id = jsonData.getInt(KEY_ID);
        // 话题阅读数
        tivMain.pv = jsonData.optLong("pv");
        tivMain.cat = jsonData.optInt("cat");
        tivMain.bang_id = jsonData.getInt("bang_id");
        tivMain.circle_id = jsonData.getString("circle_id");
        tivMain.bang_title = jsonData.optString("bang_title");
        // is_fav is read as a JSON boolean and stored as 1 or 0. With org.json's optBoolean, a
        // numeric 1 would read as false, whereas fillTopicDetail reads the same key with optInt.
        // When the key is absent, the VO keeps its previous value.
        if (jsonData.has("is_fav")) {
            tivMain.is_fav = jsonData.optBoolean("is_fav") ? 1 : 0;
        }

        tivMain.favs = jsonData.optInt("favs");
        tivMain.flowers = jsonData.getInt("flowers");
        tivMain.max_post_id = jsonData.getInt("max_post_id");
        tivMain.is_flowered = jsonData.optBoolean("is_flowered");

        tivMain.can_delete = jsonData.optBoolean("can_delete"); // 是否可删除
        // 是否加精
        tivMain.pick = jsonData.optInt("pick");
        tivMain.status = jsonData.optInt("status");

        tivMain.time_str = jsonData.getString("time_str");
        tivMain.last_time = jsonData.optLong("last_time");
        tivMain.updated_time = jsonData.optString("updated_time");
        tivMain.title = jsonData.optString("title");
        tivMain.user_id = jsonData.getInt("user_id");
        tivMain.manager_info = jsonData.optString("manager_info");
        tivMain.user_name = jsonData.getString("user_name");
        tivMain.can_apply_building = jsonData.optBoolean("can_apply_building");
        // is_building is overwritten only when the key exists, and then it must be an int, or
        // getInt throws.
        if (jsonData.has("is_building")) {
            tivMain.is_building = jsonData.getInt("is_building");
        }
        // The avatar is resolved only when the key exists, and it must then be a JSON object, or
        // getJSONObject throws.
        if (jsonData.has("avatar")) {
            tivMain.avatar = UserInfoParser.pickAvatar100(jsonData
                    .getJSONObject("avatar"));
        }
        // Every content element must be an object with string type and data. Image elements also
        // need src, thumb and four integer dimensions. Other types, link aside, keep only type and
        // data. The items are appended in array order.
        JSONArray jsonContent = jsonData.getJSONArray("content");
        int len = jsonContent.length();
        for (int i = 0; i < len; i++) {
            JSONObject jsonItem = jsonContent.getJSONObject(i);
            TopicContentItemVO tciv = new TopicContentItemVO();
            tciv.type = jsonItem.getString("type");
            tciv.data = jsonItem.getString("data");
            // type comes from getString, so it is never null here, and equals is called on it
            // directly.
            if (tciv.type.equals("image")) {
                tciv.bigImgUrl = jsonItem.getString("src");
                tciv.thumbUrl = jsonItem.getString("thumb");
                tciv.thumbWidth = jsonItem.getInt("thumb_width");
                tciv.thumbHeight = jsonItem.getInt("thumb_height");
                tciv.width = jsonItem.getInt("width");
                tciv.height = jsonItem.getInt("height");
            }
            // link类型的字段
            if (tciv.type.equals("link")) {
                tciv.linkTitle = jsonItem.optString("text");
            }
            tivMain.contentItemList.add(tciv);
        }

        // parseCards may also throw, for example when cards is not an array. isMain is therefore
        // set only after every lookup above has succeeded.
        tivMain.cards.addAll(parseCards(jsonData));
        tivMain.isMain = true;
    }


    /**
     * These key constants are shared by both fill methods, so renaming one changes the key both of
     * them read.
     */
    private static final String KEY_BABY_INFO = "baby_info";
    private static final String KEY_ID = "_id";

    /* 讨论详情 */
    public static void fillTopicDetail(JSONObject jsonData, TopicItemVO tivMain)
            throws org.json.JSONException {

        //话题是否可以被评论
        tivMain.can_post = jsonData.optBoolean("can_post", true);
        // fillTopicDetail is the richer detail parse. ban_tips, appeal_url and can_do are
        // optional, and can_do becomes a list of integer codes through parseCanDo.
        tivMain.ban_tips = jsonData.optString("ban_tips");
        tivMain.appeal_url = jsonData.optString("appeal_url");
        tivMain.can_do = parseCanDo(jsonData);
        tivMain.baby_info = jsonData.optString(KEY_BABY_INFO);
        tivMain.manager_info = jsonData.optString("manager_info");
        tivMain.share_url = jsonData.optString("share_url");
        tivMain._id = jsonData.getInt(KEY_ID);
        // 话题阅读数
        tivMain.pv = jsonData.optLong("pv");
        // Compared with fillMainTopic, this method also requires cat, bang_title, favs, pick,
        // status, last_time and title, but it does not require circle_id.
        tivMain.cat = jsonData.getInt("cat");
        tivMain.bang_id = jsonData.getInt("bang_id");
        tivMain.bang_title = jsonData.getString("bang_title");

        //话题分类
        tivMain.cats.addAll(parseCats(jsonData));
        tivMain.cards.addAll(parseCards(jsonData));

        // 是否自动播放: 0不自动播放, 1自动播放
        if (jsonData.has("autoplay")) {
            // autoplay defaults to 1 when the key is absent. It must be set before the content
            // loop, because each gif or video item copies it (for example, no key means every
            // video item gets autoplay 1).
            tivMain.autoplay = jsonData.getInt("autoplay");
        } else {
            tivMain.autoplay = 1;
        }

        // 是否缓存：0不缓存,1缓存
        if (jsonData.has("cachable")) {
            // cachable follows the same rule: it defaults to 1, is read before the content loop
            // and is copied into each gif or video item.
            tivMain.cachable = jsonData.getInt("cachable");
        } else {
            tivMain.cachable = 1;
        }

        if (jsonData.has("is_fav")) {
            // Here is_fav is read as a number, so a JSON true would become 0 through optInt. An
            // absent key leaves the previous value in place.
            tivMain.is_fav = jsonData.optInt("is_fav");
        }
        tivMain.favs = jsonData.getInt("favs");
        tivMain.flowers = jsonData.getInt("flowers");
        tivMain.max_post_id = jsonData.getInt("max_post_id");
        tivMain.is_flowered = jsonData.optBoolean("is_flowered");
        tivMain.show_report = jsonData.optBoolean("show_report");

        // 是否可删除
        tivMain.can_delete = jsonData.optBoolean("can_delete");
        tivMain.pick = jsonData.getInt("pick");
        tivMain.status = jsonData.getInt("status");
        tivMain.time_str = jsonData.getString("time_str");
        tivMain.last_time = jsonData.getLong("last_time");
        tivMain.title = jsonData.getString("title");
        tivMain.user_id = jsonData.getInt("user_id");
        tivMain.user_topics = jsonData.optInt("user_topics");
        tivMain.user_fans = jsonData.optInt("user_fans");
        //badge
        JSONObject badge = jsonData.optJSONObject("badge");
        // A badge VO is created only when badge is a JSON object. Otherwise tivMain.badge keeps
        // whatever it held before.
        if(badge!=null){
        	TopicItemVO.BadgeVO mBadge = new TopicItemVO.BadgeVO();
        	mBadge.pic = badge.optString("pic");
        	mBadge.target_url = badge.optString("target_url");
        	tivMain.badge = mBadge;
        }
        tivMain.user_name = jsonData.getString("user_name");
        // 是否可申请建楼
        tivMain.can_apply_building = jsonData.optBoolean("can_apply_building");
        if (jsonData.has("is_building")) {
            tivMain.is_building = jsonData.getInt("is_building");
        }

        // level works the same way: only its desc string is kept, and a missing or non-object
        // level leaves tivMain.level unchanged.
        JSONObject level = jsonData.optJSONObject("level");
        if (level != null) {
            TopicItemVO.Level levelInfo = new TopicItemVO.Level();
            levelInfo.desc = level.optString("desc");
            tivMain.level = levelInfo;
        }

        // For a nested object, optString returns its JSON text, which JsonUtils.fromJson then maps
        // onto ImageVO. An absent key gives an empty string, and that case is skipped.
        String show_cats_image = jsonData.optString("show_cats_image");

        if (!TextUtils.isEmpty(show_cats_image)) {
            tivMain.show_cats_image = JsonUtils.fromJson(show_cats_image, ImageVO.class);
        }


        // is_record defaults to 0. record goes through the same text-then-fromJson path as
        // show_cats_image, and nothing guards it against a parse failure.
        tivMain.is_record = jsonData.optInt("is_record", 0);
        String recordInfo = jsonData.optString("record");
        if (!TextUtils.isEmpty(recordInfo)) {
            tivMain.record = JsonUtils.fromJson(recordInfo, TopicItemVO.RecordInfo.class);

        }

        //话题广告
        String topic_ad = jsonData.optString("topic_ad");
        // Any exception while mapping the ad is caught and ignored. A malformed topic_ad therefore
        // leaves topic_ad unchanged instead of aborting the parse.
        if (!TextUtils.isEmpty(topic_ad)) {
            try {
                tivMain.topic_ad = JsonUtils.fromJson(topic_ad, AdVO.class);
            } catch (Exception e) {
            }
        }

        // Each flowered user must have an integer user_id and an avatar object. One bad entry
        // throws and stops the method, and the users parsed before it stay appended.
        if (jsonData.has("flowered_users")) {
            JSONArray flowered_users = jsonData.getJSONArray("flowered_users");
            int len = flowered_users.length();
            for (int i = 0; i < len; i++) {
                JSONObject userObject = flowered_users.getJSONObject(i);
                UserInfoVO userInfoVO = new UserInfoVO();
                userInfoVO.user_id = userObject.getInt("user_id");
                userInfoVO.avatar100 = UserInfoParser.pickAvatar100(userObject.getJSONObject("avatar"));
                tivMain.flowered_users.add(userInfoVO);
            }
        }

        if (jsonData.has("avatar")) {
            tivMain.avatar = UserInfoParser.pickAvatar100(jsonData.getJSONObject("avatar"));
        }
        // Unlike fillMainTopic, data is optional here, so an item with only a type is accepted and
        // gets an empty data string.
        JSONArray jsonContent = jsonData.getJSONArray("content");
        int len = jsonContent.length();
        for (int i = 0; i < len; i++) {
            JSONObject jsonItem = jsonContent.getJSONObject(i);
            TopicContentItemVO tciv = new TopicContentItemVO();
            tciv.type = jsonItem.getString("type");
            tciv.data = jsonItem.optString("data");
            if (tciv.type.equals("image")) {
                // origin is optional, while src, thumb and the four dimensions are still required
                // for image items.
                tciv.origin = jsonItem.optString("origin");
                tciv.bigImgUrl = jsonItem.getString("src");
                tciv.thumbUrl = jsonItem.getString("thumb");
                tciv.thumbWidth = jsonItem.getInt("thumb_width");
                tciv.thumbHeight = jsonItem.getInt("thumb_height");
                tciv.width = jsonItem.getInt("width");
                tciv.height = jsonItem.getInt("height");
            }
            // Topic items store comments and flowers as strings. Every field is optional, and
            // missing ones become empty strings.
            if (tciv.type.equals("topic")) {
                tciv.username = jsonItem.optString("username");
                tciv.target_url = jsonItem.optString("target_url");
                tciv.img = jsonItem.optString("img");
                tciv.title = jsonItem.optString("title");
                tciv.comments = jsonItem.optString("comments");
                tciv.flowers = jsonItem.optString("flowers");
            }
            // Product items have optional text fields. __log_extra__ is converted into a Map
            // through fastjson. Any failure during that conversion is caught, so __log_extra__ is
            // set only when the object is present and converts.
            if (tciv.type.equals("product")) {
                tciv.target_url = jsonItem.optString("target_url");
                tciv.img = jsonItem.optString("img");
                tciv.title = jsonItem.optString("title");
                tciv.price = jsonItem.optString("price");
                tciv.origin_price = jsonItem.optString("origin_price");
                tciv.desc = jsonItem.optString("desc");
                try {
                    JSONObject jsonObject = jsonItem.optJSONObject("__log_extra__");
                    com.alibaba.fastjson.JSONObject fastJsonObject = com.alibaba.fastjson.JSONObject.parseObject(jsonObject.toString());
                    if (jsonObject != null) {
                        tciv.__log_extra__ = com.alibaba.fastjson.JSONObject.toJavaObject(fastJsonObject, Map.class);
                    }
                } catch (Exception e) {
                }
            }
            // Coupon items carry the product fields plus coupon_price and sales, and convert
            // __log_extra__ in the same guarded way.
            if (tciv.type.equals("coupon")) {
                tciv.target_url = jsonItem.optString("target_url");
                tciv.img = jsonItem.optString("img");
                tciv.title = jsonItem.optString("title");
                tciv.price = jsonItem.optString("price");
                tciv.origin_price = jsonItem.optString("origin_price");
                tciv.desc = jsonItem.optString("desc");
                tciv.coupon_price = jsonItem.optString("coupon_price");
                tciv.sales = jsonItem.optString("sales");
                try {
                    JSONObject jsonObject = jsonItem.optJSONObject("__log_extra__");
                    com.alibaba.fastjson.JSONObject fastJsonObject = com.alibaba.fastjson.JSONObject.parseObject(jsonObject.toString());
                    if (jsonObject != null) {
                        tciv.__log_extra__ = com.alibaba.fastjson.JSONObject.toJavaObject(fastJsonObject, Map.class);
                    }
                } catch (Exception e) {
                }
            }
            // link类型的字段
            if (tciv.type.equals("link")) {
                tciv.linkTitle = jsonItem.optString("text");
            }
            // Gif and video items require thumb and url, and they take autoplay and cachable from
            // the topic-level values resolved above.
            if (tciv.type.equals("gif") || tciv.type.equals("video")) {
                tciv.thumbUrl = jsonItem.getString("thumb");
                tciv.url = jsonItem.getString("url");
                tciv.autoplay = tivMain.autoplay;
                tciv.cachable = tivMain.cachable;
                if (tciv.type.equals("video")) {
                    // The tracking lists are emptied and then refilled from the imp and click
                    // arrays. An absent or empty array leaves the list empty, and each element is
                    // read with getString.
                    tciv.imp.clear();
                    tciv.click.clear();
                    JSONArray imp_array = jsonItem.optJSONArray("imp");
                    if (imp_array != null && imp_array.length() > 0) {
                        int length = imp_array.length();
                        for (int q = 0; q < length; q++) {
                            String imp_link = imp_array.getString(q);
                            tciv.imp.add(imp_link);
                        }

                    }
                    JSONArray click_array = jsonItem.optJSONArray("click");
                    if (click_array != null && click_array.length() > 0) {
                        int length = click_array.length();
                        for (int q = 0; q < length; q++) {
                            String click_link = click_array.getString(q);
                            tciv.click.add(click_link);
                        }
                    }
                }
            }
            tivMain.contentItemList.add(tciv);
        }

        // is_followed defaults to false when the key is absent.
        tivMain.is_followed = jsonData.optBoolean("is_followed", false);

        // A talent label is built only when the key exists. getJSONObject throws if the value is
        // not an object, which aborts the method before isMain is set.
        if (jsonData.has("talent_label")) {
            JSONObject talentLabel = jsonData.getJSONObject("talent_label");
            if (talentLabel != null) {
                tivMain.talent_label = new TopicItemVO.TalentLabel();
                tivMain.talent_label.title = talentLabel.optString("title");
                tivMain.talent_label.cover = talentLabel.optString("cover");
                tivMain.talent_label.id = talentLabel.optInt("id");
            }
        }

        // isMain is set last, so it is true only when every required lookup above succeeded.
        tivMain.isMain = true;
    }

    /**
     * parseCats returns a fresh list that is never null. A missing or non-array cats gives an
     * empty list, and non-numeric elements become 0 through optInt (for example, [3, "x"] gives
     * [3, 0]).
     */
    public static List<Integer> parseCats(JSONObject jsonData) {
        List<Integer> cats = new ArrayList<Integer>();
        if (jsonData.has("cats")) {
            JSONArray catsArray = jsonData.optJSONArray("cats");
            if (catsArray != null) {
                int len = catsArray.length();
                for (int k = 0; k < len; k++) {
                    int cat = catsArray.optInt(k);
                    cats.add(cat);
                }
            }
        }
        return cats;
    }

    /**
     * parseCommentPage is lenient: only each comment's _id is required, and everything else falls
     * back to defaults. curPage is stamped on every comment, so with curPage 2 each returned
     * comment has in_page_count 2.
     */
    public static List<CommonComment> parseCommentPage(JSONObject jsonData,
                                                       int curPage) throws org.json.JSONException {

        List<CommonComment> comments = new ArrayList<CommonComment>();
        JSONArray topicslistJson = jsonData.optJSONArray("data");

        // A missing or non-array data gives a size of 0, so the method returns an empty list
        // instead of throwing.
        int size = topicslistJson == null ? 0 : topicslistJson.length();
        for (int i = 0; i < size; i++) {
            JSONObject topicJson = topicslistJson.optJSONObject(i);
            CommonComment comment = new CommonComment();
            comment.in_page_count = curPage;

            comment.commentId = topicJson.getInt("_id");

            //是否点过赞
            comment.is_flowered = topicJson.optBoolean("is_flowered");

            //评论id
            comment.postId = topicJson.optInt("post_id");

            //引用
            comment.quote.status = topicJson.optInt("quote_status");
            comment.quote.postId = topicJson.optInt("quote_post_id");
            comment.quote.text = topicJson.optString("quote_text");
            comment.quote.userName = topicJson.optString("quote_user_name");

            // time holds the server's display string time_str, not a parsed timestamp.
            comment.time = topicJson.optString("time_str");//评论时间
            comment.userId = topicJson.optInt("user_id");//用户id
            comment.userName = topicJson.optString("user_name");//用户名
            comment.avatar = UserInfoParser.pickAvatar100(topicJson.optJSONObject("avatar"));  //用户头像

            JSONArray jsonContent = topicJson.optJSONArray("content");
            // content is optional, and a comment without it gets no content entries.
            int lens = jsonContent == null ? 0 : jsonContent.length();
            for (int j = 0; j < lens; j++) {
                JSONObject jsonItem = jsonContent.optJSONObject(j);
                CommonCommentContent content = new CommonCommentContent();
                content.type = jsonItem.optString("type");
                content.data = jsonItem.optString("data");

                // Image segments here keep only the thumbnail size. Unlike parsePostList, they do
                // not read width or height.
                if (content.type.equals("image")) {
                    content.bigImgUrl = jsonItem.optString("src");
                    content.thumbUrl = jsonItem.optString("thumb");
                    content.thumbWidth = jsonItem.optInt("thumb_width");
                    content.thumbHeight = jsonItem.optInt("thumb_height");
                }
                // link类型的字段
                if (content.type.equals("link")) {
                    content.linkTitle = jsonItem.optString("text");
                }
                comment.contents.add(content);// 每段内容一项，如文字、图片、链接

            }
            comments.add(comment); //一个评论一个comment

        }
        return comments;
    }


    /**
     * parsePostList never throws. If posts is missing, the problem is logged and an empty list is
     * returned. A post that fails is logged and dropped while the loop continues with the next
     * one.
     */
    public static List<CommonComment> parsePostList(JSONObject jsonData) {
        List<CommonComment> commonComments = new ArrayList<CommonComment>();
        JSONArray jsonPost = null;
        try {
            jsonPost = jsonData.getJSONArray("posts");
        } catch (org.json.JSONException e1) {
            LogUtil.logException("TopicDetailJsonParser", e1);
        }

        if (jsonPost != null) {
            int len = jsonPost.length();
            for (int i = 0; i < len; i++) {
                try {
                    JSONObject postItem = jsonPost.getJSONObject(i);
                    CommonComment comment = new CommonComment();
                    // A post carrying target_url becomes a link-only entry, and none of its other
                    // fields are read.
                    if (postItem.has("target_url")) {
                        comment.target_url = postItem.optString("target_url");
                    } else {
                        comment.baby_status = postItem.optString("baby_info");
                        comment.manager_info = postItem.optString("manager_info");
                        comment.is_flowered = postItem.optBoolean("is_flowered");
                        if (postItem.has("level")) {
                            // level is flattened to its desc string, and only when the key exists.
                            comment.level = postItem.optJSONObject("level").optString("desc"); // 等级
                        }
                        // From here, post_id, quote_post_id, quote_text, quote_user_name, flowers,
                        // time_str, user_id, user_name and content are required. A post missing
                        // any of them is dropped by the catch below.
                        comment.postId = postItem.getInt("post_id"); //帖子id
                        comment.contentId = postItem.optInt("topic_id");//话题id

                        comment.quote.status = postItem.optInt("quote_status");
                        comment.quote.postId = postItem.getInt("quote_post_id");
                        comment.quote.text = postItem.getString("quote_text");
                        comment.quote.userName = postItem.getString("quote_user_name");
                        comment.flowers = postItem.getInt("flowers"); //赞

                        comment.time = postItem.getString("time_str");//发帖日期
                        comment.userId = postItem.getInt("user_id");//用户id
                        comment.userName = postItem.getString("user_name");//用户名
                        comment.avatar = UserInfoParser.pickAvatar100(postItem.optJSONObject("avatar"));  //头像
                        // isTalent reflects only whether the key exists, and the label's contents
                        // are ignored.
                        if (postItem.has("talent_label")) {
                            comment.isTalent = true;
                        }
                        JSONArray jsonContent = postItem.getJSONArray("content");
                        int lens = jsonContent.length();
                        for (int j = 0; j < lens; j++) {
                            JSONObject jsonItem = jsonContent.getJSONObject(j);
                            CommonCommentContent content = new CommonCommentContent();
                            content.type = jsonItem.getString("type");
                            // In posts, data is required for every segment, while image segments
                            // also need their full size as well as the thumbnail size.
                            content.data = jsonItem.getString("data");

                            if (content.type.equals("image")) {
                                content.bigImgUrl = jsonItem.getString("src");
                                content.thumbUrl = jsonItem.getString("thumb");
                                content.thumbWidth = jsonItem.getInt("thumb_width");
                                content.thumbHeight = jsonItem.getInt("thumb_height");
                                content.width = jsonItem.getInt("width");
                                content.height = jsonItem.getInt("height");
                            }
                            // link类型的字段
                            if (content.type.equals("link")) {
                                content.linkTitle = jsonItem.optString("text");
                            }
                            comment.contents.add(content);// 每段内容一项，如文字、图片、链接
                        }

                        // Each label keeps optional type and value strings, and labels are
                        // appended in array order.
                        if (postItem.has("labels")) {

                            JSONArray jsonLabels = postItem.getJSONArray("labels");

                            int labelLength = jsonLabels.length();
                            for (int k = 0; k < labelLength; k++) {
                                JSONObject label = jsonLabels.getJSONObject(k);
                                LabelItem item = new LabelItem();
                                item.type = label.optString("type");
                                item.value = label.optString("value");
                                comment.labels.add(item);
                            }
                        }

                        // The post's can_do codes go into comment.more, which uses the same
                        // integer-list format as the topic's can_do.
                        comment.more = parseCanDo(postItem);

                        comment.cats.addAll(parseCats(postItem));
                        comment.cards.addAll(parseCards(postItem));
                    }
                    // The comment is added only after all of its lookups succeed, so a failing
                    // post never appears half-filled in the result.
                    commonComments.add(comment);
                } catch (Exception e) {
                    LogUtil.logException("TopicDetailJsonParser", e);
                }
            }
        }
        return commonComments;
    }

    /**
     * parseCards copies only card_type from each card. A non-array cards or a card without
     * card_type throws JSONException to the caller, and an absent key gives an empty list.
     */
    public static List<CardItem> parseCards(JSONObject jsonData) throws JSONException {
        List<CardItem> cardItems = new ArrayList<CardItem>();

        if (jsonData.has("cards")) {
            JSONArray card = jsonData.getJSONArray("cards");
            for (int i = 0; i < card.length(); i++) {
                JSONObject cardJSONObject = card.getJSONObject(i);
                CardItem cardItem = new CardItem();
                cardItem.card_type = cardJSONObject.getString("card_type");
                cardItems.add(cardItem);
            }
        }

        return cardItems;
    }

    /**
     * parseCanDo returns the can_do codes in order. The result is empty when the key is absent or
     * is not an array, and non-numeric entries become 0.
     */
    public static List<Integer> parseCanDo(JSONObject jsonObject) {
        List<Integer> operations = new ArrayList<Integer>();
        if (jsonObject.has("can_do")) {
            JSONArray canDo = jsonObject.optJSONArray("can_do");
            if (canDo != null) {
                int length = canDo.length();
                for (int i = 0; i < length; i++) {
                    operations.add(canDo.optInt(i));
                }
            }
        }

        return operations;
    }

}
