/*
 * Describes one configured action whose type string picks between two variants, each with its own
 * extra data object held in goldegg_source or redrain_source.
 */
package com.prinodor.mmbang.vo;

import com.alibaba.fastjson.annotation.JSONField;
import com.prinodor.mmbang.business.AdWatch;

public class ActionConfigVO extends BaseVO {
	public static final String EGG                = "0";
	public static final String RED_RAIN           = "1";

	public String              place;
	public String              type;
	public String              uniqid;
	public boolean             is_show;
	public GoldEggConfigExtra  goldegg_source;
	public RedRainConfigExtra  redrain_source;
	
	/**
	 * The JSON key pic is mapped onto this field through the fastjson annotation.
	 */
	@JSONField(name="pic")
	public String              icon;
	
	/**
	 * Calling equals on the constant means a null type gives false rather than an exception.
	 */
	public boolean isEgg() {
		return EGG.equals(type);
	}
	
	public boolean isRedRain() {
		return RED_RAIN.equals(type);
	}

	public static class GoldEggConfigExtra extends BaseVO {
		public String desc = "";
	}

	public static class RedRainConfigExtra extends BaseVO {
		public String  target_url    = "";
		public String  target_title;
		public String  pic           = "";
		public String  icon          = "";
		/**
		 * Defaults to 5000 when the source leaves it out.
		 */
		public int     duration      = 5000;
		public int     remaining_times;
		public int id;
		public AdWatch tracking;
	}
}
