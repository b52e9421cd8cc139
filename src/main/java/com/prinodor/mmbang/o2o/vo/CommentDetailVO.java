/*
 * Builds one comment detail from a JSON object. The constructor copies the scalar fields and turns
 * the "content" array into CommentContentItemVO blocks. It then passes the "reply" object to
 * initReplyList, which wraps each reply in a CommentReplyItemVO and sets the paging fields is_more
 * and more_params. Replies parse their own "content" arrays with the same per-block rules as the
 * top-level comment. Both item types are non-static inner classes, so every instance holds a
 * reference to its enclosing CommentDetailVO.
 */
package com.prinodor.mmbang.o2o.vo;

import com.prinodor.mmbang.vo.BaseVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ResponseChecker;

/**
 * 景点评论详情
 */
public class CommentDetailVO extends BaseVO {
	private static final long serialVersionUID = -8441795255129082175L;
	public int _id;//评论id
	public String time;//时间
	public String cover;//封面图地址
	public int scene_id;//景区id
	public String scene_title;//景区名称
	public int score;//评分
	public int likes;//喜欢
	public boolean is_liked;//是否喜欢
	public int feel;
	public int like_feels;
	public int cat;
	public int spot_id;//景点id
	public String spot_title;//景点名称
	public int replies;//评论数

	public long user_id;//用户Id
	public String user_name;//用户名
	public String user_icon;//头像地址

	public List<CommentContentItemVO> contentItemList = new ArrayList<CommentContentItemVO>();

	public List<CommentReplyItemVO> commentReplyItemList = new ArrayList<CommentReplyItemVO>();

	public boolean is_more;
	public HashMap<String, String> more_params;

	/**
	 * Leaves both lists empty and more_params null; initReplyList can still fill the replies
	 * afterwards.
	 */
	public CommentDetailVO() {
		super();
	}

	/**
	 * A null jsonObj leaves every field at its default. Otherwise org.json's opt* methods turn a
	 * missing key into 0, false or an empty string rather than throwing.
	 */
	public CommentDetailVO(JSONObject jsonObj) {
		if (jsonObj != null) {
			_id = jsonObj.optInt("_id");
			time = jsonObj.optString("time");
			cover = jsonObj.optString("cover");
			scene_id = jsonObj.optInt("scene_id");
			scene_title = jsonObj.optString("scene_title");
			score = jsonObj.optInt("score");
			likes = jsonObj.optInt("likes");

			is_liked = jsonObj.optBoolean("is_liked");
			feel = jsonObj.optInt("feel");
			like_feels = jsonObj.optInt("like_feels");
			cat = jsonObj.optInt("cat");

			spot_id = jsonObj.optInt("spot_id");
			spot_title = jsonObj.optString("spot_title");
			replies = jsonObj.optInt("replies");

			user_id = jsonObj.optLong("user_id");
			user_name = jsonObj.optString("user_name");
			// Only the w100 entry of the avatar object is kept; without an avatar object user_icon
			// stays null.
			if (jsonObj.optJSONObject("avatar") != null) {
				user_icon = jsonObj.optJSONObject("avatar").optString("w100");
			}

			JSONArray jsonContent = jsonObj.optJSONArray("content");
			if (jsonContent != null) {
				int len = jsonContent.length();
				for (int i = 0; i < len; i++) {
					// Each element must be a JSON object: optJSONObject yields null for anything
					// else, and the optString call on the next line would then throw.
					JSONObject jsonItem = jsonContent.optJSONObject(i);
					CommentContentItemVO contentItem = new CommentContentItemVO();
					contentItem.type = jsonItem.optString("type");
					contentItem.data = jsonItem.optString("data");
					// optString returns "" for a missing "type", so equals never sees null. A
					// block whose type is neither "image" nor "link" keeps only type and data. For
					// example, {"type":"image","w":120,"h":90} gives thumbWidth 120 and
					// thumbHeight 90.
					if (contentItem.type.equals("image")) {
						contentItem.bigImgUrl = jsonItem.optString("pic");
						contentItem.thumbUrl = jsonItem.optString("thumb");
						contentItem.thumbWidth = jsonItem.optInt("w");
						contentItem.thumbHeight = jsonItem.optInt("h");
					}

					if (contentItem.type.equals("link")) {
						contentItem.linkTitle = jsonItem.optString("text");
					}

					contentItemList.add(contentItem);
				}
			}

			// Runs after the content loop, so a failure while parsing replies happens only once
			// the body has been parsed. A missing "reply" object leaves the reply list empty and
			// is_more false.
			initReplyList(jsonObj.optJSONObject("reply"));
		}
	}

	/**
	 * One block of a comment or reply body. The parsers set type and data for every block, the
	 * four image fields only for type "image", and linkTitle only for type "link".
	 */
	public class CommentContentItemVO implements Serializable{
		private static final long serialVersionUID = -6320421633762361009L;
		public String type;
		public String data;
		public String bigImgUrl;
		public String thumbUrl;
		public String linkTitle;
		public String linkUrl;
		public int thumbWidth;
		public int thumbHeight;
	}

	public class CommentReplyItemVO implements Serializable{

		private static final long serialVersionUID = -7113929286181005866L;
		public int reply_id;
		public int reply_user_id;
		public String reply_user_icon;
		public String reply_user_name;
		public String reply_time;
		public List<CommentContentItemVO> replyContentItemList = new ArrayList<CommentContentItemVO>();

		/**
		 * Reads the same keys as the outer constructor, but stores "_id" and "user_id" as ints. A
		 * null jsonObj yields a reply with null strings, zero ids and an empty content list.
		 */
		public CommentReplyItemVO(JSONObject jsonObj) {
			if (jsonObj != null) {
				reply_id = jsonObj.optInt("_id");
				reply_user_id = jsonObj.optInt("user_id");
				reply_user_name = jsonObj.optString("user_name");
				if (jsonObj.optJSONObject("avatar") != null) {
					reply_user_icon = jsonObj.optJSONObject("avatar").optString("w100");
				}

				reply_time = jsonObj.optString("time");

				JSONArray jsonContent = jsonObj.optJSONArray("content");
				if (jsonContent != null) {
					int len = jsonContent.length();
					for (int i = 0; i < len; i++) {
						JSONObject jsonItem = jsonContent.optJSONObject(i);
						CommentContentItemVO contentItem = new CommentContentItemVO();
						contentItem.type = jsonItem.optString("type");
						contentItem.data = jsonItem.optString("data");
						if (contentItem.type.equals("image")) {
							contentItem.bigImgUrl = jsonItem.optString("pic");
							contentItem.thumbUrl = jsonItem.optString("thumb");
							contentItem.thumbWidth = jsonItem.optInt("w");
							contentItem.thumbHeight = jsonItem.optInt("h");
						}

						if (contentItem.type.equals("link")) {
							contentItem.linkTitle = jsonItem.optString("text");
						}

						replyContentItemList.add(contentItem);
					}
				}
			}
		}
	}

	/**
	 * Appends rather than replaces, so a second call with another page's "reply" object adds those
	 * replies after the existing ones. is_more and more_params are overwritten on each call.
	 */
	public void initReplyList(JSONObject replyJSONObject) {
		if (replyJSONObject != null) {

			JSONArray jsonContent = replyJSONObject.optJSONArray("items");
			if (jsonContent != null) {
				int len = jsonContent.length();
				for (int i = 0; i < len; i++) {
					// A non-object element gives null here. CommentReplyItemVO accepts null, so an
					// empty reply is still appended and list positions stay aligned with the JSON
					// array.
					JSONObject jsonItem = jsonContent.optJSONObject(i);
					CommentReplyItemVO commentReplyItemVO = new CommentReplyItemVO(jsonItem);
					commentReplyItemList.add(commentReplyItemVO);
				}
			}

			is_more = replyJSONObject.optBoolean("is_more");
			// optString returns "" instead of null, so this branch runs whenever replyJSONObject
			// is non-null and more_params is always a new map. Entries whose parsed value is not a
			// String are dropped, and a null result from parseMap leaves the map empty.
			if (replyJSONObject.optString("more_params") != null) {
				more_params = new HashMap<String, String>();
				Map<String, Object> jsonMap = ResponseChecker.parseMap(replyJSONObject.optString("more_params"));
				if (jsonMap != null) {
					for (Map.Entry<String, Object> entry : jsonMap.entrySet()) {
						if (entry.getValue() instanceof String) {
							more_params.put(entry.getKey(), (String) entry.getValue());
						}
					}
				}
			}
		}
	}
}
