/*
 * Holds one top-of-home ViewPager topic: two ids, an image URL and a title.
 */
package com.prinodor.mmbang.vo;

/**
 * 首页ViewPager话题Temp实体类
 */
public class ViewPagerTopicVO extends BaseVO {

	private static final long serialVersionUID = 1L;
	
	public int topicId; // 顶部话题Id（和整个话题有关的Id）
	public int bangId; // 顶部话题Id（和Bang每个话题区有关的Id）
	public String imgUrl; // 顶部话题图片URL
	public String title; // 顶部话题标题

}
