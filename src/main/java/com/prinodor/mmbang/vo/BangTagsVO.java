/*
 * One tag entry with an order number, a title, a description and a title URL.
 */
package com.prinodor.mmbang.vo;

public class BangTagsVO extends BaseVO
{
	private static final long serialVersionUID = 1L;
	public int order;
	public String desc;
	public String title;
	public String title_url;
}
