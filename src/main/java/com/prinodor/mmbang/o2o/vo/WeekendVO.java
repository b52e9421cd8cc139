/*
 * Turns the JSON data of a weekend page into public fields: city check flags, banners, scene
 * categories, top users, scene tabs, guides and a picture gallery. loadJsonData empties the four
 * lists and then fills them in a fixed order: banners, scene categories, gallery, top users,
 * guides and then tabs. Each nested type parses its own JSON object. When a required array is
 * missing, the JSONException is caught and the rest of the order is skipped. Any sections filled
 * before that point keep their items.
 */
package com.prinodor.mmbang.o2o.vo;

import com.prinodor.mmbang.vo.BaseVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ResponseChecker;
import unnamed.JsonParser;

public class WeekendVO extends BaseVO {
	private static final long serialVersionUID = 4766176303407148542L;
	public List<BannerItem> mBanners;
	public List<CatItem> mSceneCats;
	public List<TopUserItem> mTopUsers;
	public List<SceneTab> mSceneTabs;
	public Raiders mRaiders;
	public Happy mHappy;
	public boolean city_check;
	public String city_warning;
	
	/**
	 * Parses at once. The no-argument constructor leaves every list and object null until
	 * loadJsonData is called.
	 */
	public WeekendVO(JSONObject data) {
		loadJsonData(data);
	}
	
	public WeekendVO(){
		
	}
	
	/**
	 * The lists are reused, not reallocated, so a second call replaces the earlier items instead
	 * of adding to them. mHappy and mRaiders get new objects on each call that reaches them.
	 */
	public void loadJsonData(JSONObject data) {
		
		if (null == mBanners) {
			mBanners = new ArrayList<BannerItem>();
		} else {
			mBanners.clear();
		}
		
		if (null == mSceneCats) {
			mSceneCats = new ArrayList<CatItem>();
		} else {
			mSceneCats.clear();
		}
		
		if (mTopUsers == null) {
			mTopUsers = new ArrayList<TopUserItem>();
		} else {
			mTopUsers.clear();
		}
		
		if (mSceneTabs == null){
			mSceneTabs = new ArrayList<SceneTab>();
		} else {
			mSceneTabs.clear();
		}
		
		// "banners", "scene_cats" and "tabs" use getJSONArray, which throws when the key is
		// missing. For example, with no "scene_cats", banners are filled but mHappy, mRaiders and
		// the tabs are never reached. mTopUsers and mSceneTabs stay empty.
		try {
			JSONObject jsonObj = data;
			// A missing key gives false and "" here instead of an exception.
			city_check = jsonObj.optBoolean("city_check");
			city_warning = jsonObj.optString("city_warning");
			
			JSONArray array = jsonObj.getJSONArray("banners");
			for (int i = 0; i < array.length(); i++) {
				BannerItem banner = new BannerItem(array.getJSONObject(i));
				mBanners.add(banner);
			}
			array = jsonObj.getJSONArray("scene_cats");
			for (int i = 0; i < array.length(); i++) {
				CatItem cat = new CatItem(array.getJSONObject(i));
				mSceneCats.add(cat);
			}
			//happy
			mHappy = new Happy(jsonObj);
			
			// "top_users" is optional. The has() check keeps its absence from ending the parse.
			if (jsonObj.has("top_users")){
				array = jsonObj.getJSONArray("top_users");
				for (int i = 0; i < array.length(); i ++){
					TopUserItem topUser = new TopUserItem(array.getJSONObject(i));
					mTopUsers.add(topUser);
				}
			}
			
			//raiders
			mRaiders = new Raiders(jsonObj);
			
			//tabs
			array = jsonObj.getJSONArray("tabs");
			for (int i = 0 ; i < array.length() ; i ++){
				SceneTab tab = new SceneTab(array.getJSONObject(i));
				mSceneTabs.add(tab);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only opt* reads are used, so a missing key yields 0, "" or false instead of throwing. A
	 * share object is built through JsonParser only when "share" is present.
	 */
	public static class BannerItem implements Serializable{
		private static final long serialVersionUID = 3630760619544011078L;
		
		public BannerItem(JSONObject json) {
			id = json.optInt("_id");
			pic = json.optString("pic");
			type = json.optInt("type");
			keyword = json.optString("keyword");
			isFavorite = json.optBoolean("is_favorited");
			
			if (json.has("share")) {
				share = JsonParser.fromJson(json.optJSONObject("share").toString(), Share.class);
			}
		}
		
		public int id;
		public String pic;
		public int type;
		public String keyword;
		public Share share;
		public boolean isFavorite;
	}
	
	/**
	 * Every key is required via get*. On the first missing key, the earlier fields keep their
	 * values and the rest keep their defaults. For example, with no "title", id and icon are set,
	 * title is null and type is 0. The caller still adds the item.
	 */
	public static class CatItem implements Serializable{
		private static final long serialVersionUID = 2361133119421529556L;

		public CatItem(JSONObject json) {
			try {
				id = json.getInt("_id");
				icon = json.getString("icon");
				title = json.getString("title");
				type = json.getInt("type");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		/**
		 * Leaves every field at its default for items built in code.
		 */
		public CatItem() {

		}
		public int id;
		public String icon;
		public String title;
		public int type;
	}
	
	/**
	 * user_id and user_name are required. The avatar is the "w100" entry of the nested avatar
	 * object.
	 */
	public static class TopUserItem implements Serializable{
		private static final long serialVersionUID = -2362070660249521194L;
		
		public TopUserItem(JSONObject json) {
			try {
				userId = json.getLong("user_id");
				userName = json.getString("user_name");
				// If "avatar" is absent, optJSONObject returns null and avatar stays null.
				JSONObject avatarObj = json.optJSONObject("avatar");
				if (avatarObj != null) {
					avatar = avatarObj.getString("w100");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		public long userId;
		public String userName;
		public String avatar;
	}
	
	/**
	 * SCENE_TYPE and EVENT_TYPE are the viewType values that the two TabItem subclasses set.
	 */
	public static class SceneTab implements Serializable{
		private static final long serialVersionUID = 2293272477793927868L;
		public static final int SCENE_TYPE = 1;
		public static final int EVENT_TYPE = 0;
		
		public SceneTab(JSONObject json) {
			if (null == mItems) {
				mItems = new ArrayList<TabItem>();
			} else {
				mItems.clear();
			}
			
			try {
				title = json.getString("title");
				// Only entries whose value is a String are copied into params. Numbers and nested
				// values from more_params are dropped. If parseMap returns null, params stays
				// empty.
				Map<String, Object> map = ResponseChecker.parseMap(json.optString("more_params"));
				if (map != null) {
					for (Map.Entry<String, Object> entry : map.entrySet()) {
						Object value = entry.getValue();
						if(value instanceof String){
							params.put(entry.getKey(), (String) value);
						}
					}
				}
				JSONArray array = json.getJSONArray("items");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					TabItem tabItem = null;
					// A type of 3 selects EventItem, with viewType 0. Any other type, such as 1,
					// gives a SceneTabItem with viewType 1.
					if (obj.getInt("type") == 3){
						tabItem = new EventItem(obj);
					} else {
						tabItem = new SceneTabItem(obj);
					}
					mItems.add(tabItem);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		public String title;
		/**
		 * Field initializers run before the constructor body, so params already exists when the
		 * loop above fills it.
		 */
		public Map<String, String> params = new HashMap<String, String>();
		public List<TabItem> mItems;

		/**
		 * Holds the fields shared by both tab item kinds. viewType is not read from JSON. It stays
		 * 0 unless a subclass sets it.
		 */
		public static class TabItem implements Serializable{
			private static final long serialVersionUID = 8784886942463908282L;
			
			public TabItem(JSONObject json) {
				pic = json.optString("pic");
				id = json.optInt("_id");
				title = json.optString("title");
				type = json.optInt("type");
				brief = json.optString("brief");
			}
			public String pic;
			public int id;
			public String title;
			public int type;
			public int viewType;
			public String brief;
		}
		
		public static class SceneTabItem extends TabItem{
			private static final long serialVersionUID = 8784886942463908282L;
			
			public SceneTabItem(JSONObject json) {
				super(json);
				// Reads the same "brief" key that the base constructor already stored.
				brief = json.optString("brief");
				dist = json.optString("dist");
				subtitle = json.optString("subtitle");
				viewType = SCENE_TYPE;
			}
			public String dist;
			public String subtitle;
			/**
			 * Always SCENE_TYPE and never read from JSON.
			 */
			public int cat = SCENE_TYPE;
		}
		
		public static class EventItem extends TabItem{
			private static final long serialVersionUID = 8784886942463908282L;
			
			public EventItem(JSONObject json) {
				super(json);
				viewType = EVENT_TYPE;
				if (json.has("share")) {
					share = JsonParser.fromJson(json.optJSONObject("share").toString(), Share.class);
				}
				label = json.optInt("label");
				time_desc = json.optString("time_desc");
				cat_title = json.optString("cat_title");
				scene_title = json.optString("scene_title");
				spot_title = json.optString("spot_title");
				is_favorited = json.optBoolean("is_favorited");
				
			}
			public int label;
			public String time_desc;
			public boolean is_favorited;
			public String cat_title;
			public String scene_title;
			public String spot_title;
			public Share share;
		}
	}
	
	/**
	 * Holds the "search_shortcuts" array as a list. If the key is missing, the list is left empty.
	 */
	public static class Shortcuts implements Serializable{
		private static final long serialVersionUID = 1662652124021983728L;
		public List<ShortcutItem> mItems;

		public Shortcuts(JSONObject data) {
			if (null == mItems) {
				mItems = new ArrayList<ShortcutItem>();
			} else {
				mItems.clear();
			}
			
			try {
				JSONArray array = data.getJSONArray("search_shortcuts");
				for (int i = 0; i < array.length(); i++) {
					ShortcutItem shortcut = new ShortcutItem(array.getJSONObject(i));
					mItems.add(shortcut);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		public static class ShortcutItem implements Serializable{
			private static final long serialVersionUID = 5761253322853110783L;
			
			public ShortcutItem(JSONObject json) {
				try {
					pic = json.getString("pic");
					title = json.getString("title");
					// Copies string-valued params the same way as in SceneTab.
					Map<String, Object> map = ResponseChecker.parseMap(json.optString("params"));
					if (map != null) {
						for (Map.Entry<String, Object> entry : map.entrySet()) {
							Object value = entry.getValue();
							if(value instanceof String){
								params.put(entry.getKey(), (String) value);
							}
						}
					}
					// Converts each key and value of "default" to an Integer from its string form.
					// For example, {"2":"7"} or {"2":7} both store 2 mapped to 7.
					map = ResponseChecker.parseMap(json.optString("default"));
					if (map != null) {
						for (Map.Entry<String, Object> entry : map.entrySet()) {
							Object value = entry.getValue();
							defaultMap.put(Integer.valueOf(entry.getKey().toString()), Integer.valueOf(value.toString()));
							}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			public String pic;
			public String title;
			public Map<String,String> params = new HashMap<String,String>();
			public Map<Integer,Integer> defaultMap = new HashMap<Integer,Integer>();
		}
	}
	
	/**
	 * Wraps the gallery: "gallery_items" is passed as a string to JsonParser, and items ends up as
	 * whatever list that call returns.
	 */
	public static class Happy implements Serializable{
		private static final long serialVersionUID = 1L;
		public ArrayList<BaseItemPicWall> items;
		
		public Happy(JSONObject data){
			if (items == null) {
				items = new ArrayList<BaseItemPicWall>();
			} else {
				items.clear();
			}
			ArrayList<BaseItemPicWall> newItems = (ArrayList<BaseItemPicWall>) JsonParser.fromJsonList(data.optString("gallery_items"), BaseItemPicWall.class);
			items = newItems;
		}
	}
	
	//玩家攻略
	public static class Raiders implements Serializable{
		private static final long serialVersionUID = -486268939885616969L;
		public List<GuideItem> items;
		
		/**
		 * "guides" is optional. A malformed element stops the loop, and the guides read before it
		 * are kept.
		 */
		public Raiders(JSONObject data){
			if (items == null) {
				items = new ArrayList<GuideItem>();
			} else {
				items.clear();
			}
			try {
				if (data.has("guides")){
					JSONArray array = data.getJSONArray("guides");
					for (int i = 0; i < array.length(); i++) {
						GuideItem guide = new GuideItem(array.getJSONObject(i));
						items.add(guide);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		public static class GuideItem implements Serializable{
			private static final long serialVersionUID = -1946153915370224628L;
			
			/**
			 * Only opt* reads are used, so missing keys give defaults. The avatar is the "w100"
			 * entry of the nested avatar object, and "time" is stored in date.
			 */
			public GuideItem(JSONObject json) {
				id = json.optLong("_id");
				userId = json.optLong("user_id");
				userName = json.optString("user_name");
				cover = json.optString("cover");
				if (json.has("avatar")){
					avatar = json.optJSONObject("avatar").optString("w100");
				}
				isLiked = json.optBoolean("is_liked");
				likes = json.optInt("likes");
				date = json.optString("time");
				title = json.optString("title");
				flag = json.optInt("flag");
				is_favorited = json.optBoolean("is_favorited");
				
				if (json.has("share")) {
					share = JsonParser.fromJson(json.optJSONObject("share").toString(), Share.class);
				}
			}
			/**
			 * A fixed default of 2 that is not read from JSON.
			 */
			public float ratio = 2f;
			public long id;
			public long userId;
			public String userName;
			public String cover;
			public String avatar;
			public boolean isLiked;
			public int likes;
			public String date;
			public String title;
			public int flag;
			public boolean is_favorited;
			public Share share;
		}
	}
}
