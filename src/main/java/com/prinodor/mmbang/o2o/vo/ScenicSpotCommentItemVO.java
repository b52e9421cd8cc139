/*
 * Keeps a comment's numeric id and its text behind getters and setters; nothing else about the
 * comment is held.
 */
package com.prinodor.mmbang.o2o.vo;

import com.prinodor.mmbang.vo.BaseVO;

/**
 * One comment of a scenic spot's comment page.
 */
public class ScenicSpotCommentItemVO extends BaseVO {

	private int id;
	private String content;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
