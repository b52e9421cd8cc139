/*
 * Serializable record for an app or link entry: display strings, int counters and flags, ids,
 * package names and tracking data. toString lists most fields but leaves out outdoor_id,
 * target_url, __log_extra__ and tracking.
 */
package com.prinodor.mmbang.vo;

import com.prinodor.mmbang.business.AdWatch;

import java.util.Map;

public class AppInfoVO extends BaseVO
{
	private static final long serialVersionUID = 1L;
	public String link;
	public String desc;
	public String logo;
	public String name;
	public int notice_version;
	public int is_new;
	public int is_hot;
	public int is_fav;
	public int clicks;
	public int stat_id;
	public int status;
	public int outdoor_id;

	public String filePath;

	/**
	 * packageName and package_name are two independent fields; nothing here keeps them in step.
	 */
	public String packageName;
	public int _id;
	public int icon_id;
	public int has_nav;
	public int native_app;
	public String package_name;

	public boolean yuer_flag;
	public String baby_birthday;
	public String target_url;

	public Map<Object, Object> __log_extra__;
	/**
	 * tracking starts as a new AdWatch, so it is non-null unless replaced.
	 */
	public AdWatch tracking = new AdWatch();

	
	@Override
	public String toString() {
		return "AppInfoVO [link=" + link + ", desc=" + desc + ", logo=" + logo
				+ ", name=" + name + ", notice_version=" + notice_version
				+ ", is_new=" + is_new + ", is_hot=" + is_hot + ", is_fav="
				+ is_fav + ", clicks=" + clicks + ", stat_id=" + stat_id
				+ ", status=" + status + ", filePath=" + filePath
				+ ", packageName=" + packageName + ", _id=" + _id
				+ ", icon_id=" + icon_id + ", has_nav=" + has_nav
				+ ", native_app=" + native_app + ", package_name="
				+ package_name + ", yuer_flag=" + yuer_flag
				+ ", baby_birthday=" + baby_birthday + "]";
	}
	
}
