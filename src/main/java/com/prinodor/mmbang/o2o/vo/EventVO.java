/*
 * Copies one event JSON object's six keys into public fields. jsonObj must be non-null, missing
 * keys become 0 or an empty string, and start and end are kept as unparsed strings.
 */
package com.prinodor.mmbang.o2o.vo;

import com.prinodor.mmbang.vo.BaseVO;

import org.json.JSONObject;

/**
 * 热点活动：
 * 
 * [{"_id":1, "pic":"图片地址", "title":"11111111111111111111111111111111111"
 * ,"target_url":"跳转地址","start":"开始时间_1381989687", "end":"截止时间_1381989687"}, ……]
 * 
 */
public class EventVO extends BaseVO {

	private static final long serialVersionUID = -1702760107399929654L;
	public int id;//相当于主键_id
	public String target_url;//跳转地址
	public String title;//活动标题
	public String pic;//封面图
	public String start;//开始时间_1381989687
	public String end;//截止时间_1381989687

	public EventVO(JSONObject jsonObj) {
		this.id = jsonObj.optInt("_id");
		this.target_url = jsonObj.optString("target_url");
		this.title = jsonObj.optString("title");
		this.pic = jsonObj.optString("pic");
		this.start = jsonObj.optString("start");
		this.end = jsonObj.optString("end");
	}

}
