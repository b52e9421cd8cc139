/*
 * Enum of message type codes, mostly matching BaseMessage's constants, with getSupportMessage
 * returning the code. Declaration order differs from numeric order, so ordinal() is not the code.
 * The code 102 has no BaseMessage counterpart, and codes 18 to 21 are absent.
 */
package com.calrevan.sdk.coreflow.message;

public enum MessageDisplaySupport {

	MSG_AUDIO(3), // 音频
	MSG_IMAGE_AUDIO(4), // 语音图像
	MSG_IMAGE(5), // 图像
	MSG_TYPE_TEXT(6), // 文本
	MSG_TYPE_ORDER_NOTICE(7), // 订单通知消息
	MSG_TYPE_ORDER_DOCTOR_PRE(8), // 医生预诊提示
	MSG_TYPE_ORDER_MEDICINE(9), // 处方类
	MSG_TYPE_ORDER_DOCTOR_CONFIRM(10), // 医生确认就诊类
	MSG_TYPE_ORDER_DOCTOR_ADD_ORDER_MSG(11), // 医生追加订单信息
	MSG_TYPE_ORDER_RESERVATION_REVIEW_BACK_MSG(13), // 复诊单
	MSG_TYPE_ORDER_USER_SEND_BACK_MSG(15), // 诊后服务
	MSG_TYPE_ORDER_RESERVATION_REVIEW_BACK_EXT_MSG(16), // 复诊单扩展信息类型			
	MSG_TYPE_ADD_SICK_INFO(17),		//病患信息
	MSG_TYPE_APPOINTMENT_MSG(12),	//预约提醒
	MSG_APPLY_APPOINTMENT(14), // 复诊申请类

	MSG_TYPE_CUSTOM(100), // 自定义消息
	MSG_TYPE_CUSTOM_CHANGE_DOCTOR(102);

	private int value = 0;

	private MessageDisplaySupport(int value) {
		this.value = value;
	}

	public final int getSupportMessage() {
		return value;
	}
}
