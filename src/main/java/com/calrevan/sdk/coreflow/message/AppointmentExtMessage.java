/*
 * Message type carrying display data for an appointment: the outer class holds one ExtMessage,
 * which stores an appointment type and, for each stage of apply, agree and refuse, a background
 * image and a text. Every member is a plain setter or getter with no checks, so unset fields read
 * as null or 0.
 */
package com.calrevan.sdk.coreflow.message;

import java.io.Serializable;

/**
 * 描述：预约扩展消息实体类
 */
public class AppointmentExtMessage extends BaseMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Pairs with getOrderExtMsg below; the names differ but both use the same field.
	 */
	public void setOrderReservationPlusExtMsg(
			ExtMessage orderReservationPlusExtMsg) {
		this.orderReservationPlusExtMsg = orderReservationPlusExtMsg;
	}

	public ExtMessage getOrderExtMsg() {
		return orderReservationPlusExtMsg;
	}

	private ExtMessage orderReservationPlusExtMsg;// 预约消息实体

	/**
	 * 描述：预约消息实体
	 */
	public static final class ExtMessage implements Serializable {

		private static final long serialVersionUID = 1L;
		/**
		 * No constants for the type values exist in this class; 0 until set.
		 */
		private int type;//预约类型，包括北京当天,上海，异地
		private String userApplyTextImg;// 用户申请时的文字底图
		private String userApplyTextInfo;// 用户申请时中间文字内容
		private String userAgreeTextImg;// 用户同意时的背景图
		private String userAgreeTextInfo;// 用户同意时附加的文字内容
		private String userRefuseTextImg;//  用户拒绝预约时背景图
		private String userRefuseTextInfo;//  用户拒绝预约时文字内容

		/**
		 * Each stage's image and text are set independently, so one may be null while the other is
		 * set.
		 */
		public final String getUserApplyTextImg() {
			return userApplyTextImg;
		}

		public final String getUserApplyTextInfo() {
			return userApplyTextInfo;
		}

		public final void setUserApplyTextImg(String userApplyTextImg) {
			this.userApplyTextImg = userApplyTextImg;
		}

		public final void setUserApplyTextInfo(String userApplyTextInfo) {
			this.userApplyTextInfo = userApplyTextInfo;
		}

		public final void setUserAgreeTextImg(String userAgreeTextImg) {
			this.userAgreeTextImg = userAgreeTextImg;
		}

		public final String getUserAgreeTextImg() {
			return userAgreeTextImg;
		}

		public final void setUserAgreeTextInfo(String userAgreeTextInfo) {
			this.userAgreeTextInfo = userAgreeTextInfo;
		}

		public final String getUserAgreeTextInfo() {
			return userAgreeTextInfo;
		}

		public final void setType(int type) {
			this.type = type;
		}

		public final int getType() {
			return type;
		}

		public final String getUserRefuseTextInfo() {
			return userRefuseTextInfo;
		}

		public final String getUserRefuseTextImg() {
			return userRefuseTextImg;
		}

		public final void setUserRefuseTextInfo(String userRefuseTextInfo) {
			this.userRefuseTextInfo = userRefuseTextInfo;
		}

		public final void setUserRefuseTextImg(String userRefuseTextImg) {
			this.userRefuseTextImg = userRefuseTextImg;
		}
	}
}
