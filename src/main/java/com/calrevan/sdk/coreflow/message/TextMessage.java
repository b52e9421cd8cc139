/*
 * A chat message that carries one text string in addition to whatever BaseMessage holds, and keeps
 * a fixed serialVersionUID.
 */
package com.calrevan.sdk.coreflow.message;

import java.io.Serializable;

// 文本类
public class TextMessage extends BaseMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
