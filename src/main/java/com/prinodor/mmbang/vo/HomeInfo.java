/*
 * Plain data model for the home screen. HomeInfo holds one field per home-page block: banner, hot
 * content, icons, labels, config, message, baby, launch, single and multi item sections, topic and
 * tabs. Each block is a nested static class with public fields and no behaviour apart from the
 * toString methods on Topic and Icon. Field names follow snake_case keys such as target_url. Many
 * flags and numeric values are kept as strings, so callers must compare them as text rather than
 * as numbers or booleans.
 */
package com.prinodor.mmbang.vo;

import com.prinodor.mmbang.entity.AdVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Top-level container. The block fields are split between the start and the end of the class body,
 * so check both places when adding or removing a block.
 */
public class HomeInfo extends BaseVO {

	/**
	 * Explicit serial version. Changing it makes instances serialized under the old value
	 * unreadable.
	 */
	private static final long serialVersionUID = -8265841741035736242L;

	// 首页顶部hot banner
	public Banner banner;

	// 首页内容（精华、晒图等）
	public HotContent content;
	
	//首页入口Icon
	public List<Icon> icons;

	public static class Message extends BaseVO {
		public long interval; //  消息过期间隔
		public List<MessageItem> items; // 消息内容

		public static class MessageItem {
			public String _id;
			public String title;
			public String target_url;
			public String is_close; // 是否可以关闭（1代表不能关闭，0可以关闭）
			
			/**
			 * is_close is a string, so test it with C_CLOSE.equals(is_close), which also gives
			 * false when is_close is null instead of throwing.
			 */
			public static final String C_CLOSE="1";
		}
		
	}

	public static class Baby {
		public IndexParams index_params;
		/**
		 * Entries are BabyItemVO, a type declared elsewhere. The nested BabyItem below is a
		 * separate class with its own fields.
		 */
		public ArrayList<BabyItemVO> items;
		public int role;

		public static class BabyItem {
			public String baby_info;
			public String index; // "0",
			public String pic;
			public String baby_name;
			public Avatar avatar;
			public String baby_gender_info;
			public String baby_gender;
			public String birthday; // 宝宝出生日期
			public String baby_id; // "1",
			public String type; // "添加宝宝",
			public Age age;
			public List<String> tips;
			/**
			 * The birth date also arrives split into separate year, month and day strings next to
			 * birthday, so keep both forms in step when building one by hand.
			 */
			public String baby_birth_year;
			public String baby_birth_month;
			public String baby_birth_day;
			public Bless bless;
			public GrowUp grow_up;

			public static class Age {
				public String day;
				public String month;
				public String year;
				public String week;
			}

			public static class Bless {
				public boolean is_show; // false,
				public String target_url;
			}

			public static class GrowUp {
				public String target_url; // 长大链接
				public String text; // 尽情期待宝宝来到世界
			}
		}

		public static class IndexParams {
			public String user_id;
			public String babys_info;
			public String city;// 1
			public String province;// 13
		}
	}


	public static class Banner {
		public List<ADItem> items;
	}

	public static class HotContent {
		public String params;
		public boolean is_more;
		public List<HotItem> items;
		public String name;

		public static class HotItem {
			public String _id; // "5187",
			public String start; // "1371212409",
			public AdVO adVO;
			/**
			 * Here is_section is a String, while HotTabItem declares a boolean with the same name,
			 * so values cannot be assigned between the two types directly.
			 */
			public String is_section; // 0为单项目 1为多项目
			public String title; // 如果title存在，显示节目标题；如果title不存在，显示子项标题
			public String target_url;
			public String pic;
			public String position; // "0",
			public String tab_id; // "0",
			public String icon; // "精华",
			public boolean is_ad; // false,
			public String from; // "meirizuixin",
			public String tag; // "热帖",
			public String tag_color; // "#0099CF"
			public String show_type;// 0:热帖  1:精华 2:广告
		}
	}

	public static class HotTab extends BaseVO{
		public boolean is_more;
		public String name;
		public String params;
		public List<HotTabItem> items;
		/**
		 * last_edit_time is an int, unlike the string timestamps such as start in the item
		 * classes.
		 */
		public int last_edit_time;

		public static class HotTabItem {
			public String _id;
			public String start; 
			public AdVO adVO;
			public boolean is_section; // 0为单项目 1为多项目
			public String title;
			public String target_url; 
			public String pic; 
			public String position;
			public String tab_id; // "0",
			public String icon;
			public boolean is_ad;
			public String from;
			public String tag; 
			public String tag_color;
			public String show_type;
		}
	}

	public static class HotTabMore {
		public boolean is_more;
		public String name;
		public String params;
		public List<HotTabItem> items;

		/**
		 * Same fields as HotTab.HotTabItem except adVO. Both nested types are named HotTabItem, so
		 * refer to each through its outer class to avoid importing the wrong one.
		 */
		public static class HotTabItem {

			public String _id;
			public String start;
			public boolean is_section; // 0为单项目 1为多项目
			public String title;
			public String target_url; 
			public String pic; 
			public String position;
			public String tab_id;
			public String icon;
			public boolean is_ad;
			public String from; 
			public String tag; 
			public String tag_color; 
			public String show_type;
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
		}
	}

	public static class MultiItemSection {

		public String title; 
		public int current_index;
		public List<MultiItem> items;

		public static class MultiItem {
			public String title; 
			public String issue;
			public String pic;
			public String description;
			public String target_url; 
		}
	}

	public static class Topic {
		public String target_url; 
		public String title; 
		public List<Item> items;
		public String sub_title;
		public BaseImageVo cover;
		public boolean is_hot; // true,

		/**
		 * items is printed with List.toString, which falls back to Object.toString for each Item
		 * because Item defines none, so entries appear as class name plus hash. cover prints
		 * whatever BaseImageVo's toString gives.
		 */
		@Override
		public String toString() {
			return "Topic [target_url=" + target_url + ", title=" + title
					+ ", items=" + items + ", sub_title=" + sub_title
					+ ", cover=" + cover + ", is_hot=" + is_hot + "]";
		}



		public static class Item {
			public String _id;
			public String title;
			public String pic; 
			public String sub_title;
			public String target_url; 
		}
	}

	public static class Launch {
		public AD ad;

		public static class AD {
			public String target_url;
		}
	}
	
	public static class Config{
		public String guide_record_restrict;
		public String home_top_banner;
		public String cities_url;
		public String outdoor_id;
		public boolean show_market_ad;
		public String market_ad_url;
		public String market_ad_link_url;
	}
	
	public static class Icon{
		public String key;
		public String show_version;
		public String icon_url;
		public String is_show;
		public String target_url;
		public String name;
		public int number;
		/**
		 * Lists all nine fields, including icon_id and notice_version declared after this method.
		 * Update it whenever a field is added.
		 */
		@Override
		public String toString() {
			return "Icon [target_url=" + target_url + ", name=" + name
					+ ", show_version=" + show_version + ", icon_url="
					+ icon_url + ", icon_id=" + icon_id + ", notice_version="
					+ notice_version + ", is_show=" + is_show + ", key=" + key
					+ ", number=" + number + "]";
		}
		public int icon_id;
		public int notice_version;
	}
	
	public static class Labels{
		public String name;
		public String target_url;
		public String icon_url;
		public String has_notice;
	}
	
	public List<Labels> labels;
	
	public Config config;
	
	public  Message message;
	
	public Baby baby;	
	
	public Launch launch;
	
	public MultiItemSection multi_item_section;
	
	public SingleItemSection single_item_section;
	
	
	public Topic topic;
	
	public List<HotTab> tabs;
	
}
