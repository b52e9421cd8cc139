package com.calrevan.sdk.coreflow.message;

import com.calrevan.sdk.coreflow.medicine.Medicine;
import com.calrevan.sdk.entity.AudioEntity;

/**
 * 信息显示
 */
public interface MessageDisplay {
	// 图片消息
	BaseMessage msgImage(String imagePath, int userType);

	// 语音消息
	BaseMessage msgAudio(AudioEntity audio, int userType);

	// 医疗处方消息
	BaseMessage msgMedicine(OrderMedicine orderMedicine, int userType);

	// 搜索药品消息
	BaseMessage msgSearchMedicine(Medicine medicine, int userType);

	// 图片和语音组合消息
	BaseMessage msgImageAudio(String imgpath, AudioEntity audioEntity, int userType);

	// 系统消息
	BaseMessage msgSystem(String content);

}
