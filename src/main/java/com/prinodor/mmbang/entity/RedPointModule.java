/*
 * Node data for a red-point module: a key plus number, notice_version and max strings.
 */
package com.prinodor.mmbang.entity;

import com.prinodor.mmbang.vo.BaseVO;

/**
 *  红点模块
 */
public class RedPointModule extends BaseVO{
	public String key;
	public String number;
	public String notice_version;
	public String max;
}
