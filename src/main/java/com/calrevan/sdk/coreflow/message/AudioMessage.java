/*
 * Voice message holding the local audio file path, the server copy's path, the clip length and the
 * speech recognition text, each through a plain getter and setter.
 */
package com.calrevan.sdk.coreflow.message;

import java.io.Serializable;

/**
 * 描述：语音消息
 */
public class AudioMessage extends BaseMessage implements Serializable {
	/**
	 * The local and server paths are set apart; neither setter fills the other.
	 */
	private String audioPath;// 音频文件地址
	private String audioSerPath;// 音频文件服务器地址
	private int audioTime;// 音频文件的时长
	private String audioRecognition;// 语音识别的结果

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

	public String getAudioRecognition() {
		return audioRecognition;
	}

	public void setAudioRecognition(String audioRecognition) {
		this.audioRecognition = audioRecognition;
	}

}
