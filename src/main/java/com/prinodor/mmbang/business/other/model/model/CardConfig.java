/*
 * Holds one target_url for the card section, which GlobalConfig leaves null by default.
 */
package com.prinodor.mmbang.business.other.model.model;

import com.prinodor.mmbang.vo.BaseVO;

public class CardConfig extends BaseVO {
	
	public String target_url;
}
