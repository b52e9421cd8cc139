/*
 * Friend record with private fields behind getters and setters. It has two fields of the same
 * nested Avatars type, avatars and avatar, each read and written on its own. Avatars holds six
 * image strings named w24 through w160 under the same getter/setter pattern.
 */
package com.prinodor.mmbang.vo;

public class Friend extends BaseVO {

	private long user_id;
	private String user_name;
	private String baby_info;
	/**
	 * The avatars and avatar fields are separate and independent; setting one leaves the other
	 * unchanged.
	 */
	private Avatars avatars;
	private Avatars avatar;
	
	public long getUser_id() {
		return user_id;
	}
	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getBaby_info() {
		return baby_info;
	}
	public void setBaby_info(String baby_info) {
		this.baby_info = baby_info;
	}
	public Avatars getAvatars() {
		return avatars;
	}
	public void setAvatars(Avatars avatars) {
		this.avatars = avatars;
	}
	public Avatars getAvatar() {
		return avatar;
	}
	public void setAvatar(Avatars avatar) {
		this.avatar = avatar;
	}
	
	/**
	 * A non-static inner class, so creating one outside Friend needs an enclosing instance, as in
	 * friend.new Avatars().
	 */
	public class Avatars{
		private String w100;
		private String w160;
		private String w24;
		private String w32;
		private String w48;
		private String w64;
		
		public String getW32() {
			return w32;
		}
		public void setW32(String w32) {
			this.w32 = w32;
		}
		public String getW100() {
			return w100;
		}
		public void setW100(String w100) {
			this.w100 = w100;
		}
		public String getW24() {
			return w24;
		}
		public void setW24(String w24) {
			this.w24 = w24;
		}
		public String getW160() {
			return w160;
		}
		public void setW160(String w160) {
			this.w160 = w160;
		}
		public String getW64() {
			return w64;
		}
		public void setW64(String w64) {
			this.w64 = w64;
		}
		public String getW48() {
			return w48;
		}
		public void setW48(String w48) {
			this.w48 = w48;
		}
	}
	
}
