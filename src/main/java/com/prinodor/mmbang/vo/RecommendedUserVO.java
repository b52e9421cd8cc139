/*
 * Recommended user card: follow state, counts, an optional talent label, and an avatar map from
 * which a single avatar link is picked.
 */
package com.prinodor.mmbang.vo;

import java.util.Map;

import unnamed.UserInfoParser;

public class RecommendedUserVO extends BaseVO {

	private static final long serialVersionUID = 1L;
	public int user_id;
	public String fans;
	public String avatar;
	public String user_name;
	public String brief;
	public String flowers;
	public boolean is_followed;
	
	public boolean is_talent; //是否显示牛人标签
	public  RecommendedUserTagVO talent_label; //标签
	
	public  boolean has_followed;
	

	private Map<String,String> avatars;
	
	public  Map<String,String> getAvatars() {
		return avatars;
	}
	
	/**
	 * Storing the map also refreshes avatar through UserInfoParser.pickAvatarUrl. The two stay in
	 * step only when avatars go through this setter, since avatar is public and can be assigned
	 * directly.
	 */
	public void setAvatars(Map<String,String> avatars) {
		this.avatars = avatars;
		this.avatar=UserInfoParser.pickAvatarUrl(avatars);
	}
	
	/**
	 * Static nested class that does not extend BaseVO, unlike the outer class.
	 */
	public static class RecommendedUserTagVO {
		
		public int id;
		public String title;

	}

}
