/*
 * Holds five int settings for a group: read, new_topic, new_post, new_member and list.
 */
package com.prinodor.mmbang.vo;

public class BangSettingVO extends BaseVO
{
	private static final long serialVersionUID = 1L;
	public int read;
	public int new_topic;
	public int new_post;
	public int new_member;
	public int list;
}
