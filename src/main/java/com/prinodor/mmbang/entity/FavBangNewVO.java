/*
 * Plain value object of public fields (ids, titles, category, icon, target URL, flags, timestamp,
 * date strings) with no behavior of its own.
 */
package com.prinodor.mmbang.entity;

import com.prinodor.mmbang.vo.BaseVO;

public class FavBangNewVO extends BaseVO {
 	
	public int _id;
	public String title;
	public String description;
	public int fav_cat;
	public int cat;
	public String cat_title;
	public int is_show;
	public String icon;
	public String target_url;
	public int is_circle;
	public double timestamp;
	public int status;
	public String update_time_str;
	public String date;
}
