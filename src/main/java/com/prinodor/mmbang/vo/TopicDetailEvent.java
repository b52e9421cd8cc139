/*
 * Event carrying a topic-related action string and the id of the affected item.
 */
package com.prinodor.mmbang.vo;

public class TopicDetailEvent extends BaseVO {

	public static final String ACTION_COMMENT_SUCCESS = "comment_success";// 评论和关注都使用此Action

	/**
	 * Each ACTION_ constant is a possible value of the action field.
	 */
	public static final String ACTION_FLOWER_SUCCESS = "flower_success";
	
	public static final String ACTION_DELETE_COMMENT_SUCCESS = "delete_comment_success";
	
	public static final String ACTION_DELETE_TOPIC_SUCCESS = "delete_topic_success";

	/**
	 * Holds the id of the item that the action refers to.
	 */
	public String data_id;
	public String action;
}
