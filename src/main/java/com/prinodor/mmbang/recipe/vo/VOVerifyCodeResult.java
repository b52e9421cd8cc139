/*
 * Holds three string fields, id, img and cache_id, with no logic.
 */
package com.prinodor.mmbang.recipe.vo;

import com.prinodor.mmbang.vo.BaseVO;

public class VOVerifyCodeResult extends BaseVO {

	private static final long serialVersionUID = 1L;
	
	public String id;
	public String img;
	public String cache_id;
}
