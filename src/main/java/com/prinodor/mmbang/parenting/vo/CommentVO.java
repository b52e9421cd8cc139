/*
 * Parses a paged comment list: initComment reads the paging flag and next-page URL, then turns
 * each comments entry into a CommentItem, whose content array becomes DataContentVO pieces and
 * whose optional quote fills the reply fields. Passing isLoadNext true appends the next page to
 * the existing list; false replaces it.
 */
package com.prinodor.mmbang.parenting.vo;

import com.prinodor.mmbang.vo.BaseVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentVO extends BaseVO {
	public static final int TRIAL_PRODUCT = 0;
	public static final int TRIAL_REPORT =1;//试用报告
	public static final int MY_TRIAL = 2; //我的试用列表
	public static final int TRIAL_SINGLE_PRODUCT_REPORT=3;//带单个商品的试用报告



	
	public List<CommentItem> mComments;
	public boolean is_more;
	public String moreUrl;// 获取更多url

	public CommentVO(JSONObject jsonObj,boolean isLoadNext){
		initComment(jsonObj,isLoadNext);
	}

	public void initComment(JSONObject jsonObj, boolean isLoadNext) {
		// is_more is reset first, so an object without that key, or a null object, reports no
		// further pages and leaves mComments untouched, which is still null if no earlier call
		// created it.
		is_more = false;
		if(jsonObj != null && jsonObj.has("is_more")){
			// more_url is read in the same try: if it is missing the exception is logged, moreUrl
			// keeps its earlier value, and the comments below are still parsed.
			try {
				is_more = jsonObj.getBoolean("is_more");
				moreUrl = jsonObj.getString("more_url");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(mComments == null){
				mComments = new ArrayList<CommentItem>();
			}else if(!isLoadNext){
				mComments.clear();
			}
			JSONArray jArray = jsonObj.optJSONArray("comments");
			// A missing comments array counts as empty.
			int len = jArray == null ? 0 : jArray.length();
			for (int i = 0; i < len; i++) {
				CommentItem trialProduct = new CommentItem(jArray.optJSONObject(i));
				mComments.add(trialProduct);
			}
		}
	
	}

	@Override
	public String toString() {
		return  "CommentVO moreUrl=" + moreUrl
				+ "]";
	}
	
	public class CommentItem implements Serializable{
		private static final long serialVersionUID = 1L;
		public int _id;
		public String cover; //头像
		public boolean is_flowered;//评论是否有花
		public String time;
		public int user_id;
		public String user_name;
		public String data;
		public int floor_id;//楼层
		
		public ArrayList<DataContentVO> mDataContents = new ArrayList<DataContentVO>();
		
		//引用回复
		public boolean hasQuote;//是否含有回复
		public String quote_text , quote_user_name;
		public int quote_comment_id;
		
		/**
		 * The required keys use get*, so the first missing one stops parsing and later fields keep
		 * their defaults; the quote block is optional and uses opt*.
		 */
		public CommentItem(JSONObject jsonObj){
			if(jsonObj != null){
				try {
					_id = jsonObj.getInt("_id");
					is_flowered = jsonObj.getBoolean("is_flowered");
					JSONObject avatar = jsonObj.getJSONObject("avatar");
					cover = avatar.getString("w100");
					time = jsonObj.getString("time");
					user_id = jsonObj.getInt("user_id");
					user_name = jsonObj.getString("user_name");
					floor_id = jsonObj.getInt("floor_id");
					
					JSONArray jsonContent = jsonObj.getJSONArray("content");
					int length = jsonContent.length();
					for (int i = 0; i < length; i++) {
						DataContentVO content =  new DataContentVO(jsonContent.getJSONObject(i));
						mDataContents.add(content);
					}
					JSONObject quoteJSON =  jsonObj.optJSONObject("quote");
					if (quoteJSON != null) {
						// hasQuote turns true only when the quote has a content key; comment_id
						// and user_name are read regardless, falling back to 0 and an empty
						// string.
						hasQuote = quoteJSON.has("content");
						if (hasQuote) {
							quote_text = quoteJSON.optString("content");
						}
						quote_comment_id = quoteJSON.optInt("comment_id");
						quote_user_name = quoteJSON.optString("user_name");
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		
	
		
		@Override
		public String toString() {
			return "CommentItem [_id=" + _id + ", cover=" + cover
					+ ", time=" + time + ", user_id=" + user_id + ",user_name" + user_name + ",floor_id=" + floor_id + "]";
		}

	}
	public class DataContentVO implements Serializable{
		
		private static final long serialVersionUID = 1L;
		public String data;
		public String type;
		//数据部分
		public DataContentVO(JSONObject jsonObj){
			try {
				data = jsonObj.getString("data");
				type = jsonObj.getString("type");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		
	}
}
