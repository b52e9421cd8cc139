/*
 * Holds an advert's title, icon link, target link and button label. deserialize fills it from JSON
 * text and returns a blank instance when anything fails.
 */
package com.prinodor.mmbang.vo;

import org.json.JSONObject;

public class MusicAdv extends BaseVO {

    private static final long serialVersionUID = 1L;
	public String action_button_title;
	public String icon_url;
	public String target_url;
	public String title;

	public String getAction_button_title() {
		return action_button_title;
	}

	public void setAction_button_title(String action_button_title) {
		this.action_button_title = action_button_title;
	}

	public String getIcon_url() {
		return icon_url;
	}

	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}

	public String getTarget_url() {
		return target_url;
	}

	public void setTarget_url(String target_url) {
		this.target_url = target_url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

    /**
     * optString gives an empty string for a missing key, so a parsed object has empty fields
     * rather than null ones. Catching Exception, not only JSONException, sends any failure to the
     * fallback, whose four fields stay null.
     */
    public static MusicAdv deserialize(String jsonData){
		MusicAdv vo;
		try {
			JSONObject jsonObj = new JSONObject(jsonData);
			vo = new MusicAdv();
			vo.setAction_button_title(jsonObj.optString("action_button_title"));
			vo.setIcon_url(jsonObj.optString("icon_url"));
			vo.setTarget_url(jsonObj.optString("target_url"));
			vo.setTitle(jsonObj.optString("title"));
		} catch (Exception e) {
			e.printStackTrace();
			vo = new MusicAdv();
		}
		return vo;
	}
}
