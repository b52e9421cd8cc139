/*
 * Models one entry of a content list and builds it from JSON. buildFromJson maps the mobile_type
 * code to one of five layouts with dataToViewType, creates the matching subclass (photo, music,
 * gift, share or weight), lets setCommontData fill the fields every layout shares, then adds
 * layout-specific fields. Cover holds one image at four widths and picks one by screen width.
 * isSameItem and isDelItem let callers match an item by its ids and detect a deleted entry.
 */
package com.prinodor.mmbang.parenting.vo;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.prinodor.mmbang.vo.BaseVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 孕育除了试用外的数据列表的元素
 * 
 */
public class ParentingItemVO extends BaseVO {

	private static final long serialVersionUID = 1L;

	/********** ViewType(五种布局) ***********/
	public static final int VIEW_TYPE_PHOTO = 0; // 图片列表
	public static final int VIEW_TYPE_MUSIC = 1; // 专辑音乐
	public static final int VIEW_TYPE_GIFT = 2; // 礼物
	public static final int VIEW_TYPE_SHARE = 3; // 宝妈段子
	public static final int VIEW_TYPE_WEIGHT = 4; // 宝宝的体重
	/**
	 * Defaults to the photo layout; setCommontData overwrites it from mobile_type.
	 */
	public int viewType = VIEW_TYPE_PHOTO; // 默认两图

	/********** DataType(接口返回数据类型) ***********/
	public static final int DATA_TYPE_PHOTO = 1; // photo相册集合
	public static final int DATA_TYPE_MUSIC = 2; // 专辑歌曲
	public static final int DATA_TYPE_ANIMATION = 3; // 动画
	public static final int DATA_TYPE_FOOD = 4; // 饮食文章
	public static final int DATA_TYPE_JOKE = 5; // 笑话
	public static final int DATA_TYPE_SHOPPING = 6; // 购物攻略
	public static final int DATA_TYPE_CHECK_PLAN = 7; // 本周产检
	public static final int DATA_TYPE_LIFE = 8; // 生活大全
	public static final int DATA_TYPE_WEIGHT = 9; // 我的体重
	public static final int DATA_TYPE_WATCH = 10; // 胎教
	public static final int DATA_TYPE_ANSWER = 11; // 心理测试
	public static final int DATA_TYPE_GIFT = 12; // 礼物
	public static final int DATA_TYPE_WEB = 13; // web跳转页面
	public static final int DATA_TYPE_TOOL_BOX = 14; // 工具
	public static final int DATA_TYPE_KNOWLEDGE = 15; // 孕育百科

	public static final int DATA_TYPE_TEST = 16;// 心理测试

	/********** 状态 ***********/
	public static final int STATUS_DEL = 0;// 删除


	public int dataType;// 最小分类，小类别
	public int status;// 是否删除(0 删除，否则未删除)
	public String title;// 主标题
	public String catTitle;// 副标题
	public String icon;// 分类的小图
	public int day;// 第几天
	public int likes; // 喜欢量
	public boolean isLiked;
	public boolean isFavorited;// 是否收藏
	public String shareUrl;// 分享url
	public boolean enableComment;// 是否打开评论
	public boolean hasNav;// 是否显示导航栏
	public String update_time_str;
	public String day_title;// 日历显示标题
	public int dot;// 小点数量
	public int fav_cat;
	public int is_circle;
	public String brief;// 简介

	/**
	 * scheduleId, catId and topicId together identify an item in isSameItem; optionId is parsed
	 * but not compared.
	 */
	public int scheduleId, catId, topicId, optionId;// ids
	public String detail_url;

	public int dayRgb;// 天数颜色
	/**
	 * No parsing here sets it, so it stays false unless a caller sets it.
	 */
	public boolean needShowDay = false;// 是否显示day天数

	public int seq;
	public String screenTitle;

	public static class Cover implements Serializable {
		private static final long serialVersionUID = 1L;
		private String w450, w600, w680, w1020;

		/**
		 * Accepts two shapes under key: an object with keys 450, 600, 680 and 1020, or a single
		 * string used for all four widths. A missing key falls into the string branch and gives
		 * empty strings.
		 */
		public static Cover buildFromJson(JSONObject jsonObject, String key) {
			Cover cover = new Cover();
			JSONObject coverObj = jsonObject.optJSONObject(key);
			if (coverObj != null) {
				cover.w450 = coverObj.optString("450");
				cover.w600 = coverObj.optString("600");
				cover.w680 = coverObj.optString("680");
				cover.w1020 = coverObj.optString("1020");
			} else {
				String w = jsonObject.optString(key);
				cover.w450 = w;
				cover.w600 = w;
				cover.w680 = w;
				cover.w1020 = w;
			}
			return cover;
		}

		/**
		 * Chooses by screen pixel width tiers: for example 1080 px or more gets w1020, 720 gets
		 * w680, 600 gets w600 and 480 gets w450.
		 */
		public String getFitCover(Context context) {
			int winWidth = context.getResources().getDisplayMetrics().widthPixels;
			if (winWidth >= 1080)
				return w1020;
			else if (winWidth >= 720)
				return w680;
			else if (winWidth >= 540)
				return w600;
			else
				return w450;
		}

		@Override
		public String toString() {
			return "Cover [w450=" + w450 + ", w600=" + w600 + ", w680=" + w680
					+ ", w1020=" + w1020 + "]";
		}
	}

	// 图片类型的item，图片列表type
	public static class PhotoItemVO extends ParentingItemVO {
		private static final long serialVersionUID = 1L;
		/**
		 * cover, desc, viewUrl, detailUrl, thumb and the two flags are filled by buildFromJson for
		 * the photo layout; userSeq is not set there.
		 */
		public Cover cover;
		public String viewUrl, desc, thumb;
		public String detailUrl;
		public boolean hasShare, hasFavor;// 是否打开功能
		public int userSeq;
	}

	/********** DataType(5笑话) ***********/
	public static class ShareItemVO extends ParentingItemVO {
		private static final long serialVersionUID = 1L;
		public String desc;
	}

	// 音乐类型的item
	/********** DataType(2专辑歌曲) ***********/
	public static class MusicItemVO extends ParentingItemVO {
		/**
		 * playList below is marked transient, and curOrder, curPos, totalLength and isPlaying are
		 * playback state that no parsing here sets.
		 */
		private static final long serialVersionUID = 1L;
		// ******************* 播放相关的变量********************* //
		// 专辑的播放列表
		public transient List<SongItem> playList = new ArrayList<MusicItemVO.SongItem>();
		// 当前在播放队列的第几首
		public int curOrder, curPos, totalLength;
		public boolean isPlaying;

		// ******* 歌曲song信息*********************************//

		public static class SongItem {
			public String url;
			public String title;
			public Cover background;

			public SongItem() {
				background = new Cover();
			}

			/**
			 * A null object gives a song with null url and title but the constructor's Cover,
			 * whose widths are null.
			 */
			public static SongItem buildFromJson2(JSONObject jsonObject) {
				SongItem songItemVO = new SongItem();
				if (jsonObject != null) {
					songItemVO.url = jsonObject.optString("url");
					songItemVO.title = jsonObject.optString("title");
					songItemVO.background = Cover.buildFromJson(jsonObject,
							"background");
				}
				return songItemVO;
			}

		}

		/**
		 * The argument is the album object, not the list entry; its musics array becomes playList
		 * in order, and a null album or missing array leaves the list empty.
		 */
		public static MusicItemVO buildFromJson(JSONObject jsonObject) {
			MusicItemVO musicItemVO = new MusicItemVO();
			if (jsonObject != null) {
				// 构建播放列表
				JSONArray songs = jsonObject.optJSONArray("musics");
				if (songs != null) {
					for (int i = 0; i < songs.length(); i++) {
						SongItem songItemVO = SongItem.buildFromJson2(songs
								.optJSONObject(i));
						musicItemVO.playList.add(songItemVO);
					}
				}
			}
			return musicItemVO;
		}

		/* 获取专辑播放进度值 */
		public float getProgress() {
			// Guards against division by zero; for example curPos 30 and totalLength 120 give
			// 0.25.
			if (totalLength == 0) {
				return 0;
			}
			return (float) curPos / (float) totalLength;
		}
	}

	// 礼物类型的item
	/********** DataType(12礼物data) ***********/
	public static class GiftItemVO extends ParentingItemVO {
		private static final long serialVersionUID = 1L;
		/**
		 * title here hides the inherited field of the same name: the two are separate fields,
		 * filled from the same title key by this buildFromJson and by setCommontData.
		 */
		public String title, announce, viewUrl;
		/**
		 * cover is transient, so Java serialization leaves it out; buildFromJson always sets it,
		 * to an empty Cover when the object is null.
		 */
		public transient Cover cover;

		public static GiftItemVO buildFromJson(JSONObject jsonObject) {
			GiftItemVO giftItemVO = new GiftItemVO();
			if (jsonObject != null) {
				giftItemVO.title = jsonObject.optString("title");
				giftItemVO.announce = jsonObject.optString("announce");
				giftItemVO.cover = Cover.buildFromJson(jsonObject, "cover");
				giftItemVO.viewUrl = jsonObject.optString("view_url");
			} else {
				giftItemVO.cover = new Cover();
			}
			return giftItemVO;
		}
	}

	public static class WeightItemVO extends PhotoItemVO {
		private static final long serialVersionUID = 1L;
		/**
		 * yuerId is not set by buildFromJson; the weight case fills only cover, viewUrl and
		 * detailUrl besides the common data.
		 */
		public String yuerId;
	}

	/** 构建自普通列表JSON * */
	public static ParentingItemVO buildFromJson(JSONObject jsonObject) {
		// Returns null for a null object. Unmapped mobile_type values fall to the photo layout, so
		// every non-null object yields an item.
		ParentingItemVO parentingItemVO = null;
		if (jsonObject != null) {
			// 不管哪种type都构建他们的公用属性
			String brief = jsonObject.optString("brief");
			String view_url = jsonObject.optString("view_url");
			String detail_url = jsonObject.optString("detail_url");
			String thumb = jsonObject.optString("thumb");
			Cover cover = Cover.buildFromJson(jsonObject, "cover");
			boolean has_share = jsonObject.optBoolean("has_share");
			boolean has_favorite = jsonObject.optBoolean("has_favorite");

			int dataType = jsonObject.optInt("mobile_type");// 普通列表
			int viewType = dataToViewType(dataType);
			// 根据Type传入子类构建
			switch (viewType) {
			case VIEW_TYPE_PHOTO: // 两图
				PhotoItemVO photoItemVO = new PhotoItemVO();
				parentingItemVO = photoItemVO;
				photoItemVO.setCommontData(jsonObject);
				photoItemVO.cover = cover;
				photoItemVO.desc = brief;
				photoItemVO.viewUrl = view_url;
				photoItemVO.detailUrl = detail_url;
				photoItemVO.thumb = thumb;
				photoItemVO.thumb = jsonObject.optString("thumb");
				photoItemVO.hasShare = has_share;
				photoItemVO.hasFavor = has_favorite;
				break;
			case VIEW_TYPE_MUSIC: // 专辑音乐
				// The music item takes its playlist from the nested album object and its common
				// fields from the outer object.
				MusicItemVO musicItemVO = MusicItemVO
						.buildFromJson(jsonObject.optJSONObject("album"));
				musicItemVO.setCommontData(jsonObject);
				parentingItemVO = musicItemVO;
				break;
			case VIEW_TYPE_GIFT: // 礼物
				GiftItemVO giftItemVO = GiftItemVO.buildFromJson(jsonObject);
				giftItemVO.setCommontData(jsonObject);
				parentingItemVO = giftItemVO;
				break;
			case VIEW_TYPE_SHARE: // 分享item
				ShareItemVO shareItemVO = new ShareItemVO();
				shareItemVO.setCommontData(jsonObject);
				shareItemVO.desc = brief;
				parentingItemVO = shareItemVO;
				break;
			case VIEW_TYPE_WEIGHT: // 体重item
				WeightItemVO weightItemVO = new WeightItemVO();
				weightItemVO.setCommontData(jsonObject);
				weightItemVO.cover = cover;
				weightItemVO.viewUrl = view_url;
				weightItemVO.detailUrl = detail_url;
				parentingItemVO = weightItemVO;
				break;
			}

		}

		return parentingItemVO;
	}

	/** 构建item公用属性 **/
	public void setCommontData(JSONObject jsonObject) {

		// Fields read with opt* are overwritten on every call with 0, false or an empty string
		// when absent; the ones guarded by has() keep their previous values instead.
		dataType = jsonObject.optInt("mobile_type");
		viewType = dataToViewType(dataType);
		status = jsonObject.optInt("status");
		title = jsonObject.optString("title");
		catTitle = jsonObject.optString("cat_title");
		icon = jsonObject.optString("icon");
		day = jsonObject.optInt("day");
		likes = jsonObject.optInt("likes");
		isLiked = jsonObject.optBoolean("is_liked");
		isFavorited = jsonObject.optBoolean("is_favorited");
		shareUrl = jsonObject.optString("share_url");
		enableComment = jsonObject.optBoolean("has_comment");
		hasNav = jsonObject.optBoolean("has_nav");
		catId = jsonObject.optInt("cat_id");
		scheduleId = jsonObject.optInt("schedule_id");
		topicId = jsonObject.optInt("topic_id");
		optionId = jsonObject.optInt("option_id");
		detail_url = jsonObject.optString("detail_url");
		if (jsonObject.has("day_title")) {
			day_title = jsonObject.optString("day_title");
		}
		if (jsonObject.has("dot")) {
			dot = jsonObject.optInt("dot");
		}
		// An empty day_rgb, or one that makes Color.parseColor throw IllegalArgumentException,
		// falls back to the fixed default colour.
		String day_rgb = jsonObject.optString("day_rgb");
		if (TextUtils.isEmpty(day_rgb)) {
			dayRgb = Color.parseColor("#ffff6191");
		} else {
			try {
				dayRgb = Color.parseColor(day_rgb);
			} catch (IllegalArgumentException e) {
				dayRgb = Color.parseColor("#ffff6191");
			}
		}
		if (jsonObject.has("fav_cat")) {
			fav_cat = jsonObject.optInt("fav_cat");
		}
		if (jsonObject.has("is_circle")) {
			is_circle = jsonObject.optInt("is_circle");
		}
		if (jsonObject.has("update_time_str")) {
			update_time_str = jsonObject.optString("update_time_str");
		}
		if (jsonObject.has("brief")) {
			brief = jsonObject.optString("brief");
		}
	}

	/** 数据类型转ViewType */
	public static int dataToViewType(int dataType) {
		// Starts at the photo layout so any unlisted code, such as 0 or 17, also uses it. For
		// example 2 gives VIEW_TYPE_MUSIC, 5 VIEW_TYPE_SHARE, 9 VIEW_TYPE_WEIGHT and 12
		// VIEW_TYPE_GIFT.
		int viewType = VIEW_TYPE_PHOTO;
		switch (dataType) {
		case DATA_TYPE_PHOTO:
		case DATA_TYPE_FOOD:
		case DATA_TYPE_SHOPPING:
		case DATA_TYPE_CHECK_PLAN:
		case DATA_TYPE_LIFE:
		case DATA_TYPE_WEB:
		case DATA_TYPE_ANIMATION:
		case DATA_TYPE_WATCH:
		case DATA_TYPE_ANSWER:
		case DATA_TYPE_KNOWLEDGE:
		case DATA_TYPE_TEST:
		case DATA_TYPE_TOOL_BOX: // 工具模板，与图片一样
			viewType = VIEW_TYPE_PHOTO;
			break;
		case DATA_TYPE_MUSIC:
			viewType = VIEW_TYPE_MUSIC;
			break;
		case DATA_TYPE_GIFT:
			viewType = VIEW_TYPE_GIFT;
			break;
		case DATA_TYPE_JOKE:
			viewType = VIEW_TYPE_SHARE;
			break;
		case DATA_TYPE_WEIGHT:
			viewType = VIEW_TYPE_WEIGHT;
			break;
		}

		return viewType;
	}

	// 判断Event匹配该Item
	public boolean isSameItem(ParentingItemVO event) {
		// Returns false for null; otherwise two items match when scheduleId, catId and topicId are
		// all equal, whatever their type, title or optionId.
		if (event == null) {
			return false;
		}

		return scheduleId == event.scheduleId
				&& catId == event.catId
				&& topicId == event.topicId
		;
	}

	@Override
	public String toString() {
		return "ParentingItemVO [seq=" + seq + ", scheduleId="
				+ scheduleId + ", catId=" + catId + ", topicId="
				+ topicId + "]";
	}

	/**
	 * Status 0 means deleted, and since optInt returns 0 for a missing status key, an entry
	 * without it counts as deleted too.
	 */
	public boolean isDelItem() {
		return status == STATUS_DEL;
	}

}
