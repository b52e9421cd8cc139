/*
 * One piece of a comment's content, given as a type string and its data.
 */
package com.prinodor.mmbang.business.weight.model.model;

import com.prinodor.mmbang.vo.BaseVO;

public class CommentContentItem extends BaseVO{
	public String type;
	public String data;
}
