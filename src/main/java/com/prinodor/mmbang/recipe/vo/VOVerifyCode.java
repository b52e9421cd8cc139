/*
 * Holds a success flag, code, message, three integer ids and a nested VOVerifyCodeResult, with no
 * logic of its own.
 */
package com.prinodor.mmbang.recipe.vo;

import com.prinodor.mmbang.vo.BaseVO;

public class VOVerifyCode extends BaseVO {

	private static final long serialVersionUID = 1L;
	
	public VOVerifyCodeResult data;
	
	public boolean success;
	public int code;
	public String message;
	public int record_id;
	public int post_id;
	public int topic_id;

}
