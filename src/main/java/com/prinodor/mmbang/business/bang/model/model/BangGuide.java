/*
 * Carries one guide entry made of an id, display text, a link and an on_off switch.
 */
package com.prinodor.mmbang.business.bang.model.model;

import com.prinodor.mmbang.vo.BaseVO;

public class BangGuide extends BaseVO {

	public int _id;
	public String text;
	public String target_url;
	public boolean on_off;

}
