/*
 * Extends the base result with three optional payloads: award, config and promotion. Each is a
 * plain public-field holder that stays null until filled in.
 */
package com.prinodor.mmbang.vo;

public class EggResultVo extends BaseResultVo {

	public AwardVo award;
	public EggConfigVo config;
	public Promotion promotion;
	
	
	/**
	 * Holds only the place string.
	 */
	public static class EggConfigVo extends BaseVO{
		public String place;   // 广告位ID
	}
	
	public static class AwardVo extends BaseVO{
		public String desc;
		public String title;   //抽奖文字
		public String target_url;
		public String pic;
	}
	
	public static class Promotion extends BaseVO{
		public String title;
		public String pic;
		public String click_text;
		public String target_url;
	}
}
