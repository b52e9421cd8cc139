/*
 * Message type for an appointment request: the outer class holds one AppointmentMsg, which stores
 * the texts shown, time, place, a reservation id, a status and a map of Integer to Integer.
 * Members are plain setters and getters without checks, and the status codes live as constants at
 * the end of AppointmentMsg.
 */
package com.calrevan.sdk.coreflow.message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * 描述：预约消息实体类
 */
public class AppointmentMessage extends BaseMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	public void setOrderReservationPlusMsg(
			AppointmentMsg orderReservationPlusMsg) {
		this.orderReservationPlusMsg = orderReservationPlusMsg;
	}

	public AppointmentMsg getOrderReservationPlusMsg() {
		return orderReservationPlusMsg;
	}

	private AppointmentMsg orderReservationPlusMsg;// 预约消息实体

	/**
	 * 描述：预约消息实体
	 */
	public static final class AppointmentMsg implements Serializable {

		private static final long serialVersionUID = 1L;
		/**
		 * Declared as ArrayList rather than List, so setServiceSet takes only an ArrayList or
		 * subclass.
		 */
		private ArrayList<String> serviceSet;// 上面的文字区域
		private String reservationInfo;// 预约的信息
		private String timeMsg;// 时间信息
		private String place;// 地点
		private String memo;// 中间的文字区域
		private long reservationId;// 预约消息的唯一标志
		/**
		 * Stored and returned by reference; a caller's changes to the map show here.
		 */
		private Map<Integer, Integer> cancelMessageIdMap;// 取消本地消息的id
		/**
		 * A new object holds 0, which matches none of UnCONFIRM to VOID, so its status stays
		 * undefined until setStatus.
		 */
		private int status;// 当前状态：2-同意,3-拒绝,4-失效 1-请求

		public final String getReservationInfo() {
			return reservationInfo;
		}

		public final void setReservationInfo(String reservationInfo) {
			this.reservationInfo = reservationInfo;
		}

		public final String getTimeMsg() {
			return timeMsg;
		}

		public final void setTimeMsg(String timeMsg) {
			this.timeMsg = timeMsg;
		}

		public final String getPlace() {
			return place;
		}

		public final void setPlace(String place) {
			this.place = place;
		}

		public final String getMemo() {
			return memo;
		}

		public final void setMemo(String memo) {
			this.memo = memo;
		}

		public final long getReservationId() {
			return reservationId;
		}

		public final void setReservationId(long reservationId) {
			this.reservationId = reservationId;
		}

		public final Map<Integer, Integer> getCancelMessageIdMap() {
			return cancelMessageIdMap;
		}

		public final void setCancelMessageIdMap(
				Map<Integer, Integer> cancelMessageIdMap) {
			this.cancelMessageIdMap = cancelMessageIdMap;
		}

		public final ArrayList<String> getServiceSet() {
			return serviceSet;
		}

		public final void setServiceSet(ArrayList<String> serviceSet) {
			this.serviceSet = serviceSet;
		}

		public final int getStatus() {
			return status;
		}

		public final void setStatus(int status) {
			this.status = status;
		}

		/**
		 * Values for status; UnCONFIRM is 1, the value the field comment calls a request.
		 */
		public static final int UnCONFIRM = 1;// 1-未确定
		public static final int CONFIRM = 2;// 2-同意
		public static final int REJECT = 3;// 3-拒绝
		public static final int VOID = 4;// 4-失效
	}
}
