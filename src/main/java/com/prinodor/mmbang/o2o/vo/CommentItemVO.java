/*
 * Flattens one comment JSON object into public fields in a single constructor pass. The "pics"
 * array is split into two parallel lists of full-size and thumbnail URLs.
 */
package com.prinodor.mmbang.o2o.vo;

import com.prinodor.mmbang.vo.BaseVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评论
 */
public class CommentItemVO extends BaseVO {

	private static final long serialVersionUID = 2503980751520833533L;
	public int id;
	public int userId;
	public String userName;
	public double score;
	public int likes;
	public int feel;
	public boolean isLiked;
	public String avatar;
	public String time;
	public String replies;
	public String pic;
	public String spot_title;
	public String scene_title;
	public String content;
	public List<String> thumbs;
	public ArrayList<String> urls;

	public CommentItemVO(JSONObject jsonObj) {
		// In a freshly constructed object both fields are still null here, so these checks always
		// create new empty lists.
		if (thumbs == null) {
			thumbs = new ArrayList<String>();
		} else {
			thumbs.clear();
		}
		if (urls == null) {
			urls = new ArrayList<String>();
		} else {
			urls.clear();
		}
		// jsonObj must be non-null, since every read below calls it directly.
		this.id = jsonObj.optInt("_id");
		this.userId = jsonObj.optInt("user_id");
		this.userName = jsonObj.optString("user_name");
		this.content = jsonObj.optString("content");
		// Rounds to the nearest whole number before storing as a double: 4.5 gives 5.0 and 4.4
		// gives 4.0. A missing score is NaN, which Math.round turns into 0.
		this.score = Math.round(jsonObj.optDouble("score"));
		this.likes = jsonObj.optInt("likes");
		this.isLiked = jsonObj.optBoolean("is_liked");
		if (jsonObj.optJSONObject("avatar") != null) {
			this.avatar = jsonObj.optJSONObject("avatar").optString("w100");
		}
		this.time = jsonObj.optString("time");
		this.replies = jsonObj.optString("replies");
		// A missing "pics" array returns null and leaves both lists empty. urls[i] and
		// thumbs[i] always belong to the same picture.
		JSONArray pics = jsonObj.optJSONArray("pics");
		for (int i = 0; pics != null && i < pics.length(); i++) {
			// Each element of "pics" must be an object; otherwise pic is null and the next line
			// throws.
			JSONObject pic = pics.optJSONObject(i);
			this.urls.add(pic.optString("pic"));
			this.thumbs.add(pic.optString("thumb"));
		}
		this.feel = jsonObj.optInt("feel");
		this.scene_title = jsonObj.optString("scene_title");
		this.spot_title = jsonObj.optString("spot_title");
		this.pic = jsonObj.optString("pic");
	}

}
