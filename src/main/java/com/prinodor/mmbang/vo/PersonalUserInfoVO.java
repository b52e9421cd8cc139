/*
 * Wraps a user-info response: a message, a success value kept as a String, and a nested data
 * object of per-user counts. Every field is reached through a plain getter and setter pair.
 */
package com.prinodor.mmbang.vo;

public class PersonalUserInfoVO extends BaseVO {
	private static final long serialVersionUID = 1L;

	/**
	 * Null until setData is called; getData returns whatever was stored.
	 */
	private PersonalUserInfoDataVO data;

	private String message;
	/**
	 * success is kept as a String, so callers compare its text rather than test a boolean.
	 */
	private String success;

	public PersonalUserInfoDataVO getData() {
		return data;
	}
	public void setData(PersonalUserInfoDataVO data) {
		this.data = data;
	}

	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getSuccess() {
		return success;
	}
	public void setSuccess(String success) {
		this.success = success;
	}
	
	/**
	 * Non-static inner class, so an instance can only be created through an enclosing
	 * PersonalUserInfoVO, as in outer.new PersonalUserInfoDataVO(). Each count defaults to 0 until
	 * its setter is called.
	 */
	public class PersonalUserInfoDataVO extends BaseVO {
		private static final long serialVersionUID = 1L;

		/** 回复数 */
		private int replies;
		/** 徽章数 */
		private int badgets;
		/** 建筑数 */
		private int buildings;
		/** 建筑贴子数 */
		private int topics;
		/** 收到的鲜花数 */
		private int flowers;
		/** 未读消息数 */
		private int messages;
		/** 我的收藏数 */
		private int favs;
		
		public int getReplies() {
			return replies;
		}
		public void setReplies(int replies) {
			this.replies = replies;
		}
		public int getBadgets() {
			return badgets;
		}
		public void setBadgets(int badgets) {
			this.badgets = badgets;
		}
		public int getBuildings() {
			return buildings;
		}
		public void setBuildings(int buildings) {
			this.buildings = buildings;
		}
		public int getTopics() {
			return topics;
		}
		public void setTopics(int topics) {
			this.topics = topics;
		}
		public int getFlowers() {
			return flowers;
		}
		public void setFlowers(int flowers) {
			this.flowers = flowers;
		}
		public int getMessages() {
			return messages;
		}
		public void setMessages(int messages) {
			this.messages = messages;
		}
		public int getFavs() {
			return favs;
		}
		public void setFavs(int favs) {
			this.favs = favs;
		}
		
	}
}
