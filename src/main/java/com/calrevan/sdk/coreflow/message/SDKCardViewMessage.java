/*
 * An order card made by the SDK, with a kind, title, text, link and picture. The type value picks
 * which of the three layouts in TYPE_1 to TYPE_3 applies.
 */
package com.calrevan.sdk.coreflow.message;

import java.io.Serializable;

// 来自sdk的订单卡片类
public class SDKCardViewMessage extends BaseMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	/** Card kinds: 1 doctor information, 2 advice, 3 default layout. */
	public static final int TYPE_1 = 1, TYPE_2 = 2, TYPE_3 = 3;

	/**
	 * One of TYPE_1 to TYPE_3. The default 0, which it keeps when it is never set or is missing
	 * from the JSON, matches none of them.
	 */
	private int type;
	private String title;
	private String text;
	private String url;
	private String didPic;

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public String getUrl() {
		return url;
	}

	public String getDidPic() {
		return didPic;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setDidPic(String didPic) {
		this.didPic = didPic;
	}
}
