/*
 * Holds one item of the community topic feed as mostly public fields, along with small nested
 * value types for images, badges, medical records, levels and talent labels. Two fields are
 * private behind setters that fill other fields. setAvatars stores the avatar map and recomputes
 * avatar through UserInfoParser.pickAvatarUrl. setPics stores the picture list and appends each
 * picture's thumbnail and large image urls to snapImgList and srcImgList. Operations gathers the
 * int codes for actions on a topic.
 */
package com.prinodor.mmbang.vo;

import com.prinodor.mmbang.business.bang.model.model.RecommendedFollowUser;
import com.prinodor.mmbang.entity.AdVO;
import com.prinodor.mmbang.parenting.vo.ParentingItemVO;
import com.prinodor.mmbang.user.card.CardItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.UserInfoParser;

/**
 * 社区页面item实体类
 * 
 */
public class TopicItemVO extends BaseVO {
    private static final long serialVersionUID = 1L;
    /**
     * The class's fully qualified name written as a literal, so renaming or moving the class
     * leaves this value unchanged.
     */
    public static final String KEY = "com.prinodor.mmbang.vo.TopicItemVO";
    public int _id; // 主贴id
    public long user_id;
    public String user_name;
    /**
     * Private so that assigning it goes through setAvatars, which keeps avatar in step with the
     * map; writing the field directly would leave avatar stale.
     */
    private Map<String, String> avatars;
    public String avatar; // 最小头像
    public String date;
    public int favs;
    public int post_id;
    public int cat;// 板块id
    public String cat_title;// 板块标题
    public String title;
    public String brief;
    public String digest;
    public String updated_time_str;
    public boolean is_flowered; // 是否喜欢
    public int flowers;
    public String icon;// 图标url
    public long last_time;
    public int status;// 状态
    public int topics;
    public int members;
    public int bang_id;// 板块id int
    public String bang_title; // 板块标题
    public String image;
    public String share_url;
    public int is_circle; // 是否有圈子
    public String circle_id; // 圈子id
    public ArrayList<HomeInfoNew.HotContent.HotItem.GifItem> gifs; // 动态贴纸
    public String updated_time;
    public ArrayList<HomeInfoNew.HotContent.HotItem.VideoItem> videos; // 帖子视频字段
    /**
     * Private for the same reason as avatars: only setPics fills snapImgList and srcImgList, so
     * bypassing it leaves both image lists empty.
     */
    private List<ImageItem> pics;
    public boolean is_show_title = false; // 是否显示帖子标题

    /**
     * Starts as an empty list rather than null. getCards returns this same list, so a caller that
     * adds to it changes this item.
     */
    public List<CardItem> cards = new ArrayList<CardItem>();
    public boolean has_followed;
    public BadgeVO badge;  // 勋章字段
    public int is_record; // 是否有就医记录
    public String status_label;//胎停流产板块的状态标签文本
    public boolean can_delete; //是否能删除就医记录
    public RecordInfo record; // 就医记录背景
    public int is_building; // 是否是盖楼贴
    public List<Integer> can_do;
    public String target_url;
    public int article_id; // 公益文章id
    public boolean is_favorited;
    /**
     * Starts true and stays true until something assigns it.
     */
    public boolean can_post = true; //是否能发文 (退出圈子无法发贴)
    public String link;// 贴子来源的网址
    public String time;
    public String time_str;
    public ImageVO show_cats_image;
    public AdVO adVO; // 首页的文章流广告
    public ParentingItemVO parentingItemVO;
    public int page;
    public int cachable;
    /**
     * Starts at 1 rather than 0.
     */
    public int in_page_count = 1;// 当前帖子在页面中的个数
    public int total_page;
    public ArrayList<TopicContentItemVO> contentItemList = new ArrayList<TopicContentItemVO>(); // 帖子标签item的list
    public ArrayList<LabelItem> labels = new ArrayList<LabelItem>(); // 首页 帖子标签列表  类似于话题这种类型的展示
    /**
     * Kept index-aligned with srcImgList by setPics: entry i here is the thumbnail url and entry i
     * there is the large url of the same picture, as long as only setPics adds to them.
     */
    public ArrayList<String> snapImgList = new ArrayList<String>(); // 帖子图片列表
    public ArrayList<String> srcImgList = new ArrayList<String>(); //大图列表
    public ArrayList<Integer> snapImgResourceList = new ArrayList<Integer>();
    public String description;// 标签详情的描述信息
    public long pv;
    public ArrayList<Integer> cats = new ArrayList<Integer>();
    public int award_value; // 主贴可领取的F币数
    public int topic_id;
    public int max_post_id; // 最新回复的楼层数
    public boolean showJcJdText; // 是否展示进产解读新手贴
    public AdVO topic_ad; // 帖子流中的产品投放广告
    public String quote_text; // 引用贴的引用内容，引用贴展示用
    public int quote_post_id; // 引用贴的引用id，引用贴展示用
    public String quote_user_name; // 引用贴的回贴人昵称，引用贴展示用
    public int quote_status;
    public String appeal_url; // 帖子申诉
    public String manager_info; // 管理员展示
    public int fav_cat; // 来源自哪个分类
    public int is_fav;// 是否是热议话题
    public String knowledge_url;
    public String level_icon; //头像角标
    public boolean can_apply_building; //是否展示申请盖楼按钮
    public Level level;
    public String update_date; //帖子的更新时间
    public ArrayList<UserInfoVO> flowered_users = new ArrayList<UserInfoVO>(); //点赞用户
    public boolean isMain;
    public boolean show_more = true;
    public TalentLabel talent_label; //达人标识
    public int autoplay; //在看看板块默认开启自动播放
    public List<RecommendedFollowUser> talent_recommend; //推荐达人关注
    public boolean show_report; //展示 “不喜欢“ 入口
    public boolean is_liked; //是否点赞
    public int type;
    public int baby_age_days;
    public int baby_age_has_born;
    public int baby_age_months;
    public int baby_age_weeks;
    public int baby_age_years;
    public String baby_info;
    public String ban_tips;
    public boolean is_followed;
    public int likes;
    public int pick;
    public int posts;
    public int user_fans;
    public int user_topics;

    // ---------本地标示字段
    public boolean is_del; // 是否是有意删除该贴

    public Map<String, String> getAvatars() {
        return avatars;
    }

    /**
     * Overwrites avatar on every call with whatever UserInfoParser.pickAvatarUrl derives from the
     * new map, so the two fields change together.
     */
    public void setAvatars(Map<String, String> avatars) {
        this.avatars = avatars;
        this.avatar = UserInfoParser.pickAvatarUrl(avatars);
    }

    /**
     * Plain int constants rather than an enum, so any new code must differ from every existing
     * value. FAV 1, CANCEL_FAV 2 and ORIGIN_TOPIC 3 sit below the hundreds used by moderation
     * codes (101 to 502) and the 1101 and 1102 codes.
     */
    public static class Operations {
        public static final int TOP = 101; // 置顶
        public static final int CANCEL_TOP = 102;// 取消置顶
        public static final int REPORT = 201; // 举报
        public static final int DELETE = 202; // 删除
        public static final int BAN = 301; // 禁言
        public static final int DAREN_TOP = 401; // 达人置顶
        public static final int CANCEL_DAREN_TOP = 402; // 取消置顶
        public static final int ESSENCE = 501; // 加精
        public static final int CANCEL_ESSENCE = 502; // 取消加精
        public static final int FAV = 1; // 收藏
        public static final int CANCEL_FAV = 2; // 取消收藏
        public static final int ORIGIN_TOPIC = 3;
        public static final int REPLY = 1101;
        public static final int COPY = 1102; // 复制
    }

    /**
     * setPics reads url into snapImgList and src_url into srcImgList; width, height and is_gif are
     * not used by anything in this class.
     */
    public static class ImageItem extends BaseVO {
        public String url;  // 缩略图 ，列表中展示的
        public int width;
        public boolean is_gif;
        public int height;
        public String src_url; // 大图图片链接
    }

    public static class RecordInfo extends BaseVO {

        public String target_url; // 就医记录webview
        public String title;
    }

    public static class BadgeVO extends BaseVO {
        public String pic;
        public String target_url;
    }

    public static class Level extends BaseVO {
        public String desc;
    }

    public static class BeautyComment extends BaseVO {

        public String type; // 0音频，1视频，2文字（没有图片情况）
        public String data;  // 如果是音频和视频，data中则为“播放器已开封”字样，如果是文字，则data中为文字内容(可能会有id,text_url,data等)
        public String url;
    }

    /**
     * A separate type from UserInfoVO.TalentLabel even though the fields match, so a value of one
     * cannot be assigned to a field of the other.
     */
    public static class TalentLabel extends BaseVO {
        public String title;
        public String cover;
        public int id;
    }

    /**
     * A talent suggested to follow in place of one the user has just followed ("recommend_user").
     */
    public static class TalentRecommendUser extends BaseVO {
        public String user_id;
        public String user_name;
        public String introduction;
        public Avatar avatars;
        public TalentLabel talent_label;
    }

    public List<ImageItem> getPics() {
        return pics;
    }

    /**
     * Appends to snapImgList and srcImgList without clearing them. A null or empty list leaves
     * both unchanged. Example: two pictures add two entries to each list, and calling again with
     * the same two brings each list to four. A picture whose url or src_url is null adds a null
     * entry.
     */
    public void setPics(List<ImageItem> pics) {
        this.pics = pics;
        if (null != pics && pics.size() > 0) {
            for (int i = 0; i < pics.size(); i++) {
                snapImgList.add(pics.get(i).url);
                srcImgList.add(pics.get(i).src_url);
            }
        }
    }

    public List<CardItem> getCards() {
        return cards;
    }

}
