/*
 * Base chat message shared by every message kind here. It holds the type code, server and local
 * IDs, order ID, server and create times, status, read flag, text content and generic ext slots,
 * each mapped to a database column by DbColumn. Subclasses add media or order payloads as plain
 * fields without that annotation. The class also defines the numeric type and status codes
 * compared against msgType, msgStatus and readStatus. It orders messages by server time, with the
 * local ID as the fallback for unsent ones.
 */
package com.calrevan.sdk.coreflow.message;

import com.calrevan.sdk.cache.DbColumn;

import java.io.Serializable;

/**
 * message模块
 */
public class BaseMessage implements Serializable, Comparable<BaseMessage> {
	/**
	 * Send-state codes for msgStatus; MessageCollection's builders set MsgInSend (1) on new
	 * outgoing messages.
	 */
	public static final int MsgFailSend = 0, MsgInSend = 1, MsgEndSend = 2, MsgNotStart = 3; // 发送状态

	/**
	 * Type codes for msgType are declared out of numeric order (12, 14, 17, 18 and 21 sit away
	 * from their neighbours), so check the numbers already used before adding one;
	 * MessageDisplaySupport repeats most of them.
	 */
	public static final int MSG_AUDIO = 3; // 音频

	public static final int MSG_IMAGE_AUDIO = 4; // 语音图像

	public static final int MSG_IMAGE = 5; // 图片
	public static final int MSG_TYPE_TEXT = 6; // 文本

	public static final int MSG_TYPE_ORDER_NOTICE = 7; // 订单通知消息
	
	public static final int MSG_TYPE_ORDER_DOCTOR_PRE = 8; // 医生预诊提示
	public static final int MSG_TYPE_ORDER_MEDICINE = 9; // 处方类
	public static final int MSG_TYPE_ORDER_DOCTOR_CONFIRM = 10; // 医生确认就诊类
	public static final int MSG_TYPE_ORDER_DOCTOR_ADD_ORDER_MSG = 11; // 医生追加订单信息
	public static final int MSG_TYPE_ORDER_RESERVATION_REVIEW_BACK_MSG = 13; // 复诊单
	public static final int MSG_TYPE_ORDER_USER_SEND_BACK_MSG = 15; // 诊后服务
	public static final int MSG_TYPE_ORDER_RESERVATION_REVIEW_BACK_EXT_MSG = 16; // 复诊单扩展信息类型
	public static final int MSG_TYPE_ADVERTISING_FACE_TO_FACE = 19; // 面对面广告
	public static final int MSG_TYPE_FACE_TO_FACE = 18; // 面对面消息类型
	public static final int MSG_TYPE_FACE_TO_FACE_ORDER_NOTICE = 20; // 面对面订单通知

	public static final int MSG_APPLY_APPOINTMENT = 14; // 复诊申请类

	public static final int MSG_TYPE_APPOINTMENT_MSG = 12; // 预约提醒
	public static final int MSG_TYPE_CUSTOM = 100; // 自定义消息
	public static final int MSG_TYPE_SDK_ORDER_CARD_MSG = 21; // 来自sdk的订单卡片类型
	public static final int MSG_TYPE_ADD_SICK_INFO = 17; // 病患信息

	/**
	 * Sender and read codes overlap in value: MessageStatusSystemSend and MessageStatusUnRead are
	 * both 0, and MessageStatusUserSend and MessageStatusRead are both 1, so a value only has
	 * meaning next to the field it was read from.
	 */
	public static final int MessageStatusSystemSend = 0; // 系统推送消息
	public static final int MessageStatusDoctorSend = 2; // 医生发送消息
	public static final int MessageStatusPrediagnoseSuccessSystemSend = 4; // 预诊成功系统推送消息
	public static final int MessageStatusUserSend = 0x01; // 用户主动发送消息
	public static final int MessageStatusRead = 0x01; // 已读消息
	public static final int MessageStatusUnRead = 0x00; // 未读消息

	private static final long serialVersionUID = 1L;

	@DbColumn(name = "msgType", type = "INTEGER DEFAULT 0")
	private int msgType;

	/**
	 * Server-assigned ID; MessageCollection.addCondition treats 0 as unknown and appends such
	 * messages without a duplicate check.
	 */
	@DbColumn(name = "msgSerID", type = "BIGINT DEFAULT 0")
	private int msgSerId;

	@DbColumn(name = "orderId", type = "BIGINT DEFAULT 0")
	private long orderId;

	/**
	 * Zero means the message has no server time yet; compareTo relies on that.
	 */
	@DbColumn(name = "serverTime", type = "BIGINT DEFAULT 0")
	private long serverTime;

	/**
	 * Backing field for getCreateTime and setCreateTime, stored in the sendTime column.
	 */
	@DbColumn(name = "sendTime", type = "BIGINT DEFAULT 0")
	private long sendTime;

	@DbColumn(name = "showType", type = "BIGINT DEFAULT 0")
	private int showType;

	@DbColumn(name = "userType", type = "INTEGER DEFAULT 0")
	private int userType;

	@DbColumn(name = "msgStatus", type = "INTEGER DEFAULT 0")
	private int msgStatus;

	@DbColumn(name = "msgContent", type = "Text")
	private String msgContent;

	/**
	 * Declared as the auto-increment primary key column; compareTo uses it to order two messages
	 * that both lack a server time.
	 */
	@DbColumn(name = "msgLocalID", type = "INTEGER PRIMARY KEY AUTOINCREMENT")
	private int msgLocalID;

	@DbColumn(name = "extInt1", type = "INTEGER DEFAULT 0")
	private int extInt1;

	@DbColumn(name = "extInt2", type = "INTEGER DEFAULT 0")
	private int extInt2;

	@DbColumn(name = "extInt3", type = "INTEGER DEFAULT 0")
	private int extInt3;

	@DbColumn(name = "extString1", type = "TEXT")
	private String extString1;

	@DbColumn(name = "extString2", type = "TEXT")
	private String extString2;

	@DbColumn(name = "extString3", type = "TEXT")
	private String extString3;

	@DbColumn(name = "readStatus", type = "INTEGER DEFAULT 0")
	private int readStatus;

	/**
	 * Only column whose declared default is 1 rather than 0.
	 */
	@DbColumn(name = "TableVer", type = "INTEGER DEFAULT 1")
	private int TableVer;

	public void setMsgType(int type) {
		this.msgType = type;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgSerID(int msgSerId) {
		this.msgSerId = msgSerId;
	}

	public int getMsgSerID() {
		return msgSerId;
	}

	public void setOrderId(long ordId) {
		this.orderId = ordId;
	}

	public long getOrderId() {
		return orderId;
	}

	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}

	public long getServerTime() {
		return serverTime;
	}

	/**
	 * Writes sendTime; there is no accessor named after sendTime itself.
	 */
	public void setCreateTime(long createTime) {
		this.sendTime = createTime;
	}

	public long getCreateTime() {
		return sendTime;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public void setMsgStatus(int msgStatus) {
		this.msgStatus = msgStatus;
	}

	public void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
	}

	public int getReadStatus() {
		return readStatus;
	}

	public int getMsgStatus() {
		return msgStatus;
	}

	public int getUserType() {
		return userType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public int getShowType() {
		return showType;
	}

	public void setMsgLocalID(int localMsgId) {
		this.msgLocalID = localMsgId;
	}

	public int getMsgLocalID() {
		return msgLocalID;
	}

	public void setMsgContent(String msgCont) {
		this.msgContent = msgCont;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setExtInt1(int extInt1) {
		this.extInt1 = extInt1;
	}

	public void setExtInt2(int extInt2) {
		this.extInt2 = extInt2;
	}

	public void setExtInt3(int extInt3) {
		this.extInt3 = extInt3;
	}

	public int getExtInt1() {
		return extInt1;
	}

	public int getExtInt2() {
		return extInt2;
	}

	public int getExtInt3() {
		return extInt3;
	}

	public void setExtString1(String extString1) {
		this.extString1 = extString1;
	}

	public void setExtString2(String extString2) {
		this.extString2 = extString2;
	}

	public void setExtString3(String extString3) {
		this.extString3 = extString3;
	}

	public String getExtString1() {
		return extString1;
	}

	public String getExtString2() {
		return extString2;
	}

	public String getExtString3() {
		return extString3;
	}

	@Override
	public int compareTo(BaseMessage msg) {
		int result = 0;
		// Two unsent messages are ordered by local ID; otherwise server times are compared, so an
		// unsent message (server time 0) comes before sent ones whichever side calls.
		if (this.getServerTime() == 0 && msg.getServerTime() == 0) {// 此条消息没有被发送过
			// For example, two unsent messages with local IDs 3 and 7 compare as -1. An unsent
			// message against a sent one with server time 500 compares 0 < 500, giving -1, and
			// local IDs are ignored.
			if (this.getMsgLocalID() == (msg.getMsgLocalID())) {
				result = 0;
			} else if (this.getMsgLocalID() < msg.getMsgLocalID()) {
				result = -1;
			} else {
				result = 1;
			}
		} else {
			// Equal nonzero server times return 0 regardless of local ID.
			if (this.getServerTime() == msg.getServerTime()) {
				result = 0;
			} else if (this.getServerTime() < msg.getServerTime()) {
				result = -1;
			} else {
				result = 1;
			}
		}
		return result;
	}
}
