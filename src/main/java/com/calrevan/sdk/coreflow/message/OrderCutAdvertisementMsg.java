/*
 * A chat message that carries a face-to-face advertisement's text, which
 * ChatMessageCache.getAdvertisement copies into an Advertisement.
 */
package com.calrevan.sdk.coreflow.message;

import java.io.Serializable;

// 面对面广告类
public class OrderCutAdvertisementMsg extends BaseMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
