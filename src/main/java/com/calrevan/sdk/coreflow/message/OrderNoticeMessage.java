/*
 * An order notice with text and an image. ChatMessageCache also reads any msgType it does not map
 * as this class, so only content and img survive for such messages.
 */
package com.calrevan.sdk.coreflow.message;

import java.io.Serializable;

// 订单通知类
public class OrderNoticeMessage extends BaseMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private String content;

	private String img;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
