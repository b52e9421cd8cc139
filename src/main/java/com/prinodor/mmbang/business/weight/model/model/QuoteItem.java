/*
 * The quoted comment inside a CommentItem: its comment_id, author id and name, and content.
 */
package com.prinodor.mmbang.business.weight.model.model;

import com.prinodor.mmbang.vo.BaseVO;

public class QuoteItem extends BaseVO {
	public int comment_id;
	public int user_id;
	public String user_name;
	public String content;
}
