/*
 * Headline feed payload: one Hotspot banner plus a HotContent page of ItemVO entries with paging
 * fields.
 */
package com.prinodor.mmbang.vo;

import java.util.ArrayList;

public class HeadLineVO extends BaseVO
{
	public Hotspot hotspot;
	public HotContent content;

	/**
	 * Unlike its sibling, this nested class does not extend BaseVO.
	 */
	public static class Hotspot
	{
		public int _id;
		public String title;
		public String subtitle;  //副标题
		public String target_url;
		public String pic;     //图片
	}

	
	
	public static class HotContent  extends BaseVO{
		public String anchor;
		public String more_params;
		public String last_params;
		/**
		 * Starts true, so another page is assumed until a loaded value sets it false.
		 */
		public boolean is_more = true; //还有更多吗true：有更多
		public String tips;
		public String tips2;

		public ArrayList<ItemVO> items;
	}
}
