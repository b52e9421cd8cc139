/*
 * Holds the home screen response as plain public fields, one field for each section, most of them
 * typed by a nested static class. Nothing here parses or validates data. Section references start
 * null, and numeric and boolean fields start at 0 or false until something assigns them. Every
 * nested type is static, so each one can be created on its own without a HomeInfoNew instance. The
 * only behavior is Topic.toString, which returns an empty string.
 */
package com.prinodor.mmbang.vo;

import com.prinodor.mmbang.business.AdWatch;
import com.prinodor.mmbang.entity.AdVO;

import java.util.ArrayList;
import java.util.List;

public class HomeInfoNew extends BaseVO {

    private static final long serialVersionUID = -8265841741035736242L;
    /**
     * Every section reference below starts null, so code that reads a section has to handle it
     * being absent.
     */
    public Record record;
    public Banner banner;
    public Chanjian chanjian;
    public Config config;
    public Search search;
    public Launch launch;
    public Message message;//消息盒子
    public Baby baby;
    public Icon icon;
    /**
     * labels is the only list-valued section at this level, and each Labels entry carries its own
     * name, icon and link.
     */
    public List<Labels> labels;
    public Wenda wenda;
    public Topic topic;
    public Server server;
    public HotContent content;
    public SingleItemSection single_item_section;
    public MultiItemSection multi_item_section;
    public Knowledge knowledge;//今日知识
    public Hotspot hotspot;//红点弹窗
    public SecondFloor second_floor;//国庆活动二楼
    public FreeWelfare free_welfare;
    public Flright fl_right;
    /**
     * Typed by a class nested in BabyItemVO rather than one declared here.
     */
    public BabyItemVO.Checkin checkin;
    /**
     * Starts at 0 until assigned, and hy_tip, a separate string, stays null until assigned.
     */
    public int hy_number;
    public String hy_tip;

    public static class Hotspot {

        public int _id;
        public String title;
        public String subtitle;
        public String pic_v2;
        public String target_url;

        /**
         * Hotspot keeps an AdWatch next to its display fields, as Topic.Item does.
         */
        public AdWatch tracking;
    }

    public static class Message {
        public List<MessageItem> items;
        /**
         * A long here, while Banner.interval is an int; this class does not fix the unit.
         */
        public long interval;

        public static class MessageItem {
            /**
             * Both C_CLOSE and is_close are Strings, so comparing them needs equals rather than
             * ==. Written as C_CLOSE.equals(is_close), the check returns false for a null is_close
             * instead of throwing.
             */
            public static final String C_CLOSE = "1";  //已关闭  入口不显示

            public int cat;
            public String _id;
            public String title;
            public String target_url;
            /**
             * is_close 是否可关闭  1可关闭 2不可关闭
             */
            public String is_close;
        }
    }

    public static class Flright {
        public String icon;
        public String target;
        public String target_url;
        public String title;
        public String title_color;

    }

    public static class FreeWelfare extends BaseVO {
        public String pic;
        public String target_url;

    }

    public static class Record extends  BaseVO {
        public String button_title;
        public String title;
        public String target_url;
    }

    public static class Banner extends BaseVO {
        private static final long serialVersionUID = 1L;
        /**
         * items holds ADItem entries, a type declared outside this file.
         */
        public List<ADItem> items;
        public int interval;
    }

    public static class Launch {
        public AD ad;

        public static class AD {
            /**
             * The launch ad holds only a list of strings, with no metadata for each item.
             */
            public List<String> items;
        }
    }

    public static class Search {
        public String keyword;
        public String target_url;
        /**
         * Declared as Object so it can hold a value of any type; the same field appears in
         * Icon.Item, Wenda.Content, Topic.Item and Knowledge.Item.
         */
        public Object __log_extra__;
    }

    public static class Stat {
        public String url;
        /**
         * Both flags start false until set.
         */
        public boolean enable_collect;
        public boolean enable_upload;
    }

    public static class Config {
        public boolean show_market_ad;
        public boolean enable_related_topic_recommended;
        public String market_ad_url;
        public String market_ad_link_url;
        public String born_target_url;        // 孕育流程入口
        public String guide_record_restrict; // 引导记录配置
        public String cities_url;//切换城市URL
        public String home_top_banner;
        public Stat stat;
        /**
         * Kept as a String, so any numeric use has to parse it first and cope with null or
         * non-numeric text.
         */
        public String flush_feeds_delay;
        /**
         * A String here, whereas HomeInfoVo holds outdoor_id as an int.
         */
        public String outdoor_id;    //附近的人每个城市分配一个组id，用于聊天
        public String baby_tips_version;
        public String talent_h5_url;
        /**
         * Wraps a single place string in its own nested class.
         */
        public GlobalActionConfig rain;

        public static class GlobalActionConfig {
            public String place;
        }
    }

    public static class Server {
        public String time;
    }

    public static class Chanjian extends BaseVO {
        public String icon;
        public String title;
        public String title_color;
        public String entitle;
        public String remind_time;
        //0 没填写 1产检有效mini
        public int status;
        public String anchor;
        public Plan plan;
        public Hospital hospital;

        public static class Hospital extends  BaseVO {
            public String target_url;
            public String name;
        }

        public static class Plan extends BaseVO {
            public String target_url;
            public String title;
            public String m_title;
            public String cj_next_date;
            /**
             * pregnant_week is numeric, while pregnant_week_show is a separate String.
             */
            public int pregnant_week;
            public String pregnant_week_show;
            public String tips;
            /**
             * Starts false until assigned.
             */
            public boolean is_all_completed;
        }

        /**
         * Declared after the nested classes, but it is a field of Chanjian itself, not of Plan or
         * Hospital.
         */
        public Report btn_report;

        public static class Report extends  BaseVO {
            public String target_url;
            public String title;
        }
    }

    public static class Baby {
        public int role;

        public IndexParams index_params;
        /**
         * Typed as BabyItemVO, a class from outside this file, not as the BabyItem class nested
         * below.
         */
        public ArrayList<BabyItemVO> items;
        public static class IndexParams {
            public String city;
            public String user_id;
            public String province;
            public String babys_info;
        }

        public static class BabyItem {
            public String type;
            public String index;
            public String baby_id;
            public String baby_info;
            public String baby_name;
            public String baby_gender;
            public String baby_gender_info;
            /**
             * Birth year, month and day are three separate Strings, apart from the birthday String
             * further down.
             */
            public String baby_birth_year;
            public String baby_birth_month;
            public String baby_birth_day;
            public Age age;
            public String birthday;
            public String pic;

            public static class Age {
                public String day;
                public String month;
                public String week;
                public String year;
            }

            public Avatar avatar;

            public List<String> tips;
            public Bless bless;
            public GrowUp grow_up;

            public static class GrowUp {
                public String target_url;
                public String text;
            }

            public static class Bless {
                public boolean is_show;
                public String target_url;
            }
        }

    }

    public static class HotContent extends BaseVO {
        /**
         * These codes are Strings, like HotItem.feed_type, so matching one against the other needs
         * equals; for example feed_type "2" equals FEED_TYPE_2.
         */
        public static final String FEED_TYPE_1 = "1"; // 文章推荐-普通
        public static final String FEED_TYPE_2 = "2"; // 文章推荐-带图
        public static final String FEED_TYPE_3 = "3"; // 文章推荐-带话题
        public static final String FEED_TYPE_4 = "4"; // 文章推荐-树洞
        public String title;
        public String title_color;
        public String tips;
        public String tips2;
        public String last_params;
        public String anchor;
        public List<HotItem> items;
        public boolean is_more;
        public String more_params;
        public String icon;

        public static class HotItem  extends BaseVO {
            public String _id;
            public String title;
            public String icon_title; // 图标 文案
            public String max_post_id;
            public String start;
            public String feed_time;
            public String feed_type;

            public static class FromItem  extends BaseVO{
                public String target_url;
                public String title;
            }
            /**
             * Declared after FromItem, but digest and the fields that follow belong to HotItem.
             */
            public String digest;
            public FromItem from;
            public String pic;
            public ArrayList<PicItem> pics;
            public static class PicItem  extends BaseVO{
                public int width;
                public int height;
                public String url;
                public String src_url;
            }
            public ArrayList<VideoItem> videos;

            public static class VideoItem  extends BaseVO {
                public String url;
                public String thumb;
                public int autoplay;
                public int pauseManual;//因手动停止，默认为0
                /**
                 * playFinished, playPosition and localPath are mutable state kept on the item
                 * itself, and they start as false, 0 and null.
                 */
                public boolean playFinished;
                public int playPosition;
                /**
                 * imp and click start as empty lists, so they can be iterated or added to without
                 * a null check.
                 */
                public List<String> imp = new ArrayList<String>();
                public List<String> click = new ArrayList<String>();
                public String localPath;
            }

            public ArrayList<GifItem> gifs;

            public static class GifItem  extends BaseVO{
                public String url;
                public String thumb;
            }

            public String target_url;
            public int flowers;
            public String icon;
            public String position;
            public String is_section;// 1普通分割线
            public String tag; // 文章标签 盼险情，期检查
            public String tag_color;
            /**
             * Set to false explicitly, which is the same value a boolean field gets by default.
             */
            public boolean can_delete = false; //是否能删除
            public boolean is_timeline; //是否是动态
            public String time_str;
            public String show_type;
            public String tab_id;
            /**
             * adVO stays null unless assigned, and is_ad starts false.
             */
            public AdVO adVO;
            public boolean is_ad;
            /**
             * HotItem has its own autoplay int, separate from the one in each VideoItem.
             */
            public int autoplay;
            public boolean cacheable;
            public String updated_time_str;
        }
    }

    public static class Icon {
        public String title;
        public String title_color;
        public String anchor;
        public More more;
        public List<Item> items;
        public String icon;

        public static class More {
            public String target_url;
            public String title;
        }

        public static class Item  {
            public String key;
            public String name;
            public String target_url;
            public Object __log_extra__;
            public int number;
            public int icon_id;
            public String icon_url;
            public int notice_version;
        }
    }

    public static class Labels {
        public String name;
        public String icon_url;
        public String target_url;
        /**
         * has_notice is a String, not a boolean, so its values are compared as text.
         */
        public String has_notice;
    }

    public static class Wenda {
        public String title;
        public String entitle;
        public Content content;

        public static class Content {
            public String keyword;
            public Object __log_extra__;
            public String target_url;
            public String answer;
        }
    }

    public static class Topic {
        public String title;
        public String entitle;
        public Content content;

        public static class Content {
            /**
             * entrance is a single Item and items is a list of the same Item type.
             */
            public Item entrance;
            public List<Item> items;
        }

        public static class Item {
            public Object __log_extra__;
            public String title;
            public String img;
            public String _id;
            public String tag;
            public String target_url;
            public String pic;
            public String sub_title;
            public AdWatch tracking;
        }

        /**
         * Returns an empty string, so logging or concatenating a Topic shows nothing; for example
         * "topic=" + topic gives "topic=".
         */
        @Override
        public String toString() {
            return "";
        }
    }

    public static class SingleItemSection {

        public String title;
        public SingleItem item;

        public static class SingleItem {
            public String title;
            public String description;
            public String pic;
            public String target_url;
            public String icon;
            public More more;

            public static class More {
                public String title;
                public String target_url;
            }

        }
    }

    public static class MultiItemSection {

        public String title;
        public int current_index;
        public List<MultiItem> items;

        public static class MultiItem {
            public String title;
            public String description;
            public String target_url;
            public String pic;
            public String issue;
            public boolean is_new;
        }
    }

    public static class Knowledge extends BaseVO {
        public String title;
        public String anchor;
        public List<Item> items;
        public More more;
        public String title_color;
        public String icon;

        public static class More {
            public String title;
            public String target_url;
        }

        /**
         * Declared after More, but entitle is a field of Knowledge itself.
         */
        public String entitle;

        public static class Item extends BaseVO {
            public String pic;
            /**
             * _id is an int here, while HotItem, Topic.Item and Message.MessageItem keep _id as a
             * String.
             */
            public int _id;
            public String icon_url;
            public String title;
            public Object __log_extra__;
            public String description;
            public String tag_title_color;
            public String tag_title;
            public String target_url;
        }
    }

    public static class KnowledgeItem extends BaseVO {
        /**
         * Wraps a single Knowledge section in its own object.
         */
        public Knowledge knowledge;

    }
}
