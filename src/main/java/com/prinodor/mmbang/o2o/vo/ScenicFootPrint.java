/*
 * Holds a status code and two counters, to_play and played, as public int fields with matching
 * getters and setters, and has no logic of its own.
 */
package com.prinodor.mmbang.o2o.vo;

import com.prinodor.mmbang.vo.BaseVO;

public class ScenicFootPrint extends BaseVO {
	
	public int status;
	public int to_play; // 未玩
	public int played; // 已玩

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getTo_play() {
		return to_play;
	}

	public void setTo_play(int to_play) {
		this.to_play = to_play;
	}

	public int getPlayed() {
		return played;
	}

	public void setPlayed(int played) {
		this.played = played;
	}

}
