/*
 * Event giving a user id and whether that user is now followed.
 */
package com.prinodor.mmbang.vo;

public class FollowEvent extends BaseVO {

	public long user_id;
	public boolean is_followed;
	
}
