/*
 * Home feed payload made of a banner Hotspot, a HomeInfoNew hot-content page, an article section
 * and a talent block.
 */
package com.prinodor.mmbang.vo;

public class HomeFeedVO extends BaseVO {
	public Hotspot hotspot;
	public HomeInfoNew.HotContent content;
	public ArticleVO.ArticleItem multi_item_section;
	public HomeTalentVO talent;
	
	
	public static class Hotspot{
		public int _id;
		public String title;
		public String subtitle;  //副标题
		public String target_url;
		public String pic;     //图片
	}
	
}
