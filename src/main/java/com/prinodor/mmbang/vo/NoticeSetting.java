/*
 * Notification switches stored as ints, each starting at 0 unless data sets it.
 */
package com.prinodor.mmbang.vo;

public class NoticeSetting extends BaseVO {

	private static final long serialVersionUID = 1L;

	public int news = 0;// 热门头条
	public int message = 0;// 新私信通知
	public int flower = 0;// 新赞通知
	public int yuer = 0;// 育儿百科
	public int rmht = 0;//热门话题开关
}
