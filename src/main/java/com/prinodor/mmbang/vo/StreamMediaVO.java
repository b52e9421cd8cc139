package com.prinodor.mmbang.vo;

/**
 * Media entry with a title, a numeric length, a readable length, a link and a description.
 */
public class StreamMediaVO extends BaseVO {
	private static final long serialVersionUID = 1L;
	public String title;
	public int lenth;
	public String length_human;
	public String link;
	public String description;
}
