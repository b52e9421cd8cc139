package com.prinodor.mmbang.vo;

import org.json.JSONObject;

/**
 * Event entry built directly from one JSON object. It uses org.json opt* getters, so absent keys
 * give 0 for id and an empty string for the text fields rather than throwing.
 */
public class EventVO  extends BaseVO{
	private static final long serialVersionUID = -1702760107399929654L;
	public int id ;
	public String title;
	public String target_url;
	public String start ;   // 活动开始时间
	public String end ;    // 活动结束时间
	public String pic ;    // 活动图片
	
	/**
	 * The id comes from the "_id" key, not "id". start and end are kept as the raw strings from
	 * the JSON.
	 */
	public EventVO(JSONObject jsonObj){
		id = jsonObj.optInt("_id");
		target_url = jsonObj.optString("target_url");
		title = jsonObj.optString("title");
		pic = jsonObj.optString("pic");
		start = jsonObj.optString("start");
		end = jsonObj.optString("end");
	}
	
}
