/*
 * Combined picture-and-voice message that adds to BaseMessage local and server paths for both
 * audio and image, an audio duration, an int imgDes and a recognition text. None of these fields
 * carry DbColumn, unlike the inherited ones. MessageCollection.msgImageAudio fills only the local
 * paths and the duration, so there the server paths and recognition stay null and imgDes stays 0.
 */
package com.calrevan.sdk.coreflow.message;

import java.io.Serializable;

/**
 * 语音图像消息类
 */
public class ImageAudioMessage extends BaseMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String audioPath;

	private String audioSerPath;

	private int audioTime;// 语音时长

	private int imgDes;

	private String imgPath;// 图像路径

	private String imgSerPath;// 图像服务器路径

	private String audioRecognition;

	public String getAudioPath() {
		return audioPath;
	}

	public String getAudioSerPath() {
		return audioSerPath;
	}

	public int getAudioTime() {
		return audioTime;
	}

	public void setAudioPath(String audioPath) {
		this.audioPath = audioPath;
	}

	public void setAudioSerPath(String audioSerPath) {
		this.audioSerPath = audioSerPath;
	}

	public void setAudioTime(int audioTime) {
		this.audioTime = audioTime;
	}

	public int getImgDes() {
		return imgDes;
	}

	public String getImgPath() {
		return imgPath;
	}

	public String getImgSerPath() {
		return imgSerPath;
	}

	public void setImgDes(int imgDes) {
		this.imgDes = imgDes;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public void setImgSerPath(String imgSerPath) {
		this.imgSerPath = imgSerPath;
	}
	
	/**
	 * 获取 音频识别文本
	 */
	public String getAudioRecognition() {
		return audioRecognition;
	}

	/**
	 * 设置 音频识别文本
	 */
	public void setAudioRecognition(String audioRecognition) {
		this.audioRecognition = audioRecognition;
	}
}
