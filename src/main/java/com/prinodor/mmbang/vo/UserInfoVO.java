/*
 * Holds a user's profile and account data as public fields: identity and session numbers, names,
 * location, counters, babies, badges, hospitals, talent status, binding flags, banners and menu
 * blocks. Nested value types describe avatars by size key, the badge list, a hospital, the talent
 * label, city details, menu entries and banners. Many fields start as empty strings or empty
 * instances, so they read as non-null before anything is assigned. toString prints only part of
 * the fields.
 */
package com.prinodor.mmbang.vo;

import com.prinodor.mmbang.entity.RedPointTree;
import com.prinodor.mmbang.user.card.CardItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户对象实体类
 * 
 * 
 */
public class UserInfoVO extends BaseVO {
    private static final long serialVersionUID = 1L;
    /**
     * The class's fully qualified name written as a literal; renaming or moving the class does not
     * update it.
     */
    public static final String KEY = "com.prinodor.mmbang.vo.UserInfoVO";
    public long skey;
    public long sid;
    public long user_id;
    /**
     * user_name, user_level, province, city, avatar100, avatar160, location, mobile and
     * show_topic_title start as empty strings, so they read as "" before assignment. String fields
     * with no initializer, such as score, area or greetings, start as null.
     */
    public String user_name = "";
    public int user_name_modify_times;
    public String user_level = "";
    public int reply_count; // 发的回复总数
    public int topic_count; // 发的主贴总数
    public String score;
    public int role;
    public String province = "";
    public String city = "";
    public String avatar100 = "";
    public String avatar160 = "";
    public String location = "";
    public String mobile = "";
    public String show_topic_title = "";
    public int badgets;
    public int favs;
    public int buildings;
    public int flowers;
    public int message;
    /**
     * babies, notice_setting, badge_list, chanjian_hospital, joined_hosptial_list, talent_label,
     * sns_info, banners and menus start as empty instances. yuer, cards, avatar, city_info,
     * redPointTree and bralefen start as null, so callers must check those before use.
     */
    public ArrayList<BabyItemVO> babies = new ArrayList<BabyItemVO>();
    public List<YuerVo> yuer; // 育儿百科列表
    public NoticeSetting notice_setting = new NoticeSetting();
    public int visit_times;
    public int manager;
    public int posts;
    public int topics;
    public Avatar avatar;
    public int record_num; // 就医记录数量
    public int badge_num; // 未读勋章数量（从badge_list.items中删除获得)
    public int bbt_num; // 体温记录数量
    public BadgeList badge_list = new BadgeList();
    public List<CardItem> cards;
    public String next_level_title;
    public int next_level_need_scores;
    public String area;
    public String device_tag;
    public String level_icon;
    public int level;
    public String babyInfo;
    public Hosptial chanjian_hospital = new Hosptial(); // 产检医院
    public ArrayList<HospitalVO> joined_hosptial_list = new ArrayList<HospitalVO>();
    public String greetings;// 个性签名
    public String introduction;
    public int followings; // 关注数
    public int fanses; // 粉丝数
    public boolean is_followed;//是否关注该用户
    public String level_target_url;//等级说明
    public String profile_background;//个人主页头部背景图
    public boolean is_talent; //是否是达人
    /**
     * Inside this class the name TalentLabel refers to the nested UserInfoVO.TalentLabel, not
     * TopicItemVO.TalentLabel, so the two cannot be swapped.
     */
    public TalentLabel talent_label = new TalentLabel(); //达人标识
    public String current_baby_id; // 当前宝宝id
    public boolean is_bind_qq;
    public boolean is_bind_wechat;
    public String child_birthday;
    public ArrayList<Integer> sns_info=new ArrayList<Integer>();//用户_id的排序
    public RedPointTree redPointTree; //个人主页红点信息
    public CityInfo city_info; // 城市信息
    public boolean empty_password; // 是否设置密码
    public boolean show_chanjian; // 显示点滴入口
    public List<Banner> banners = new ArrayList<Banner>();
    public String chanjian_target_url; // 点滴入口地址
    /**
     * Each inner list is one block of MenuItem entries, and the outer list keeps the blocks in
     * order. Both levels start empty.
     */
    public List<ArrayList<MenuItem>> menus = new ArrayList<ArrayList<MenuItem>>(); // 分区块菜单
    public Bralefen bralefen;

    public static class Avatar extends BaseVO {
        public String w24;
        public String w32;
        public String w48;
        public String w64;
        public String w100;
        public String w160;
    }

    public static class BadgeList extends BaseVO {
        public String target_url;
        public List<BadgetItemVO> items = new ArrayList<BadgetItemVO>();
    }

    public static class Hosptial extends BaseVO {
        public String name;
        public int id;
    }

    public static class TalentLabel extends BaseVO {
        public String title;
        public String cover;
        public int id;
    }

    public static class CityInfo extends BaseVO {
        public String province;
        public String city;
        public String area;
    }

    public static class MenuItem extends BaseVO{
        public String title;
        public String text;
        public String target_url;
        public String icon;
        public String redpoint_key;
    }

    public static class Banner extends BaseVO{
        public String title;
        public String desc;
        public String target_url;
        public String module;
    }

    /**
     * Prints a fixed subset of fields. avatar, cards, badge_list, talent_label, menus, city_info,
     * redPointTree, the bind flags, followings and fanses are left out. List and object fields
     * such as babies, yuer, banners and notice_setting print through their own toString.
     */
    @Override
    public String toString() {
        return "UserInfoVO [skey=" + skey + ", sid=" + sid + ", user_id="
                + user_id + ", user_name=" + user_name
                + ", user_name_modify_times=" + user_name_modify_times
                + ", user_level=" + user_level + ", score=" + score + ", role="
                + role + ", province=" + province + ", city=" + city
                + ", avatar100=" + avatar100 + ", avatar160=" + avatar160
                + ", badgets=" + badgets + ", favs=" + favs + ", buildings="
                + buildings + ", flowers=" + flowers + ", message=" + message
                + ", babies=" + babies + ", yuer=" + yuer + ", notice_setting="
                + notice_setting + ", visit_times=" + visit_times
                + ", manager=" + manager + ", posts=" + posts + ", topics="
                + topics + ", next_level_title=" + next_level_title
                + ", next_level_need_scores=" + next_level_need_scores
                + ", area=" + area + ", device_tag=" + device_tag
                + ", location=" + location + ", babyInfo=" + babyInfo
                + ", topic_count="+topic_count+", reply_count="+reply_count
                + ", greetings="
                + greetings + ", mobile=" + mobile + ", show_topic_title="
                + show_topic_title + ", joined_hosptial_list="+ joined_hosptial_list
                + ", profile_background=" + profile_background 
                + ", show_chanjian=" + show_chanjian
                + ", banners=" + banners
                + ", current_baby_id=" + current_baby_id
                +"]";
    }

}
