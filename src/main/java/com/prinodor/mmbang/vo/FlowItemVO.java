/*
 * Flat public-field record for one feed item, joining bang, topic, post and user details.
 * content_text defaults to an empty string; other strings start null and ints start 0. Note that
 * _id is a String while the other ids are ints.
 */
package com.prinodor.mmbang.vo;

public class FlowItemVO extends BaseVO
{
	private static final long serialVersionUID = 1L;

	public String content_text = "";

	public String bang_title;
	public int topic_id;
	public String topic_title;
	public String user_name;
	public int user_id;
	public int bang_id;

	public String comment_cat;
	public int quote_status;
	public int post_id;
	public String avatar;

	public String time;
	public String time_str;
	public int act;
	public String baby_info;

	public String _id;

	public String circle_id;
}
