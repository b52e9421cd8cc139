/*
 * Holds a day count stored as a string and a stop flag.
 */
package com.prinodor.mmbang.business.other.model.model;

import com.prinodor.mmbang.vo.BaseVO;

public class ShareAddResponse extends BaseVO {
	/**
	 * 天数
	 */
	public String day;
	public boolean stop;
}
