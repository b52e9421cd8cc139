/*
 * Parses a guide-detail JSON response into a success flag or an error message, plus header fields
 * and a list of titled sections. Each section holds TopicContentItemVO entries. buildFromJson is
 * the only entry point. It returns null on any JSON error, and otherwise returns an object whose
 * success field tells the two server outcomes apart.
 */
package com.prinodor.mmbang.vo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

	public class GuideDetailVO extends BaseVO  {
		private static final long serialVersionUID = 2594745289999426976L;
		public boolean success;
		public String message;
		public String title;
		public String url;
		
		public String city_code;  // 城市ID
		public String cat ;
		public String time ;
		
		public ArrayList<ContentSection> contentSectionList = new ArrayList<ContentSection>();
		
		/**
		 * An inner class tied to its GuideDetailVO, which is why buildFromJson creates it through
		 * gvo.new.
		 */
		public class ContentSection extends BaseVO{
			private static final long serialVersionUID = 1L;
			public String title;
			public ArrayList<TopicContentItemVO> contentList = new ArrayList<TopicContentItemVO>();
		}
		
		/**
		 * Three outcomes: success true with filled data; success false with message taken from the
		 * top level; or null if the text is not JSON or a required key is missing.
		 */
		public static GuideDetailVO buildFromJson (String jsonResult) {
			GuideDetailVO gvo = new GuideDetailVO();
			try {
				JSONObject json = new JSONObject(jsonResult);
				// getBoolean throws when "success" is absent, so such a response returns null
				// rather than a failed object.
				if (json.getBoolean("success")) {
					gvo.success = true;
					JSONObject jsonData = json.getJSONObject("data");
					// cat, city_code, time and title are required through getString; a missing one
					// aborts the whole parse to null. url alone is optional.
					gvo.cat = jsonData.getString("cat");
					gvo.city_code = jsonData.getString("city_code");
					gvo.time = jsonData.getString("time");
					gvo.title = jsonData.getString("title");
					gvo.url = jsonData.optString("url") ;
					JSONArray contentArray = jsonData.getJSONArray("content");
					
					int len = contentArray.length();
					for(int i=0;i<len;i++){
						JSONObject jsonItem = contentArray.getJSONObject(i);
						ContentSection cs = gvo.new ContentSection();
						cs.title = jsonItem.getString("title");
						JSONArray contentList = jsonItem.getJSONArray("content");
						int contentLen = contentList.length();
						for(int k=0;k<contentLen;k++){
							JSONObject contentItem = contentList.getJSONObject(k);
							TopicContentItemVO tciv = new TopicContentItemVO();
							tciv.type = contentItem.getString("type");
							tciv.data = contentItem.getString("data");
							// Image entries also require src, thumb and integer thumb_width and
							// thumb_height. For example, an image item without "thumb" makes the
							// whole result null.
							if(tciv.type.equals("image")){
								tciv.bigImgUrl = contentItem.getString("src");
								tciv.thumbUrl = contentItem.getString("thumb");
								tciv.thumbWidth = contentItem.getInt("thumb_width");
								tciv.thumbHeight = contentItem.getInt("thumb_height");
							}
							// For link entries the "text" key is optional, and a missing one
							// leaves an empty linkTitle.
							if(tciv.type.equals("link")){
								tciv.linkTitle = contentItem.optString("text") ;
							}
							cs.contentList.add(tciv);
						}
						gvo.contentSectionList.add(cs);
					}
				}else {
					gvo.success = false;
					gvo.message = json.optString("message");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				gvo = null;
			}
		       return gvo; 
		}
		
	}
