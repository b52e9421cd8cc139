/*
 * Result of posting a comment, holding one comment_id.
 */
package com.prinodor.mmbang.business.weight.model.model;

import com.prinodor.mmbang.vo.BaseVO;

public class PostCommentData extends BaseVO {
	public int comment_id;
}
