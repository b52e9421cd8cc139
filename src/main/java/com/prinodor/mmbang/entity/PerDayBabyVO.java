/*
 * Data object for one daily entry with id, day, cover, content and unread dot.
 */
package com.prinodor.mmbang.entity;

import com.prinodor.mmbang.vo.BaseVO;

public class PerDayBabyVO extends BaseVO {

	public String _id;
	public String day;
	public String cover;
	public String content;
	/**
	 *  未读红点
	 */
	public int dot;
}
