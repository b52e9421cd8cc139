package com.prinodor.mmbang.vo;

import java.util.List;

/**
 * A titled block of recommended topics.
 */
public class RecommendedTopicVO extends BaseVO{
	public String title;
	public List<RecommendedTopicItem> items;
	
	/**
	 * Which of topic_id, user_name and target_url apply depends on type, as the field comments
	 * say.
	 */
	public static class RecommendedTopicItem extends BaseVO{
		public int topic_id; // 专题ID， type 为2 时使用
		public String title;
		public String user_name; // 专题作者， type=2时使用
		public String url; 
		public String pic; // 图片# 只支持宽340# 后缀支持, scale,min,webp
		public int type; // 非零值，为1表示链接至个人专题页，为2表示新开页面
		public String target_url; // type为1时有效链接至其它页面
		public String recommend_type; // 首页时，为1表示专题， 不为1表示跳转专题
		public String recommend_pic; // 跳转专题图片
	}
	
}
