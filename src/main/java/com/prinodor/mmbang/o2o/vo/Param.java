/*
 * Keeps a key, a value and a type code behind getters and setters; the value stays a string even
 * when type marks a score.
 */
package com.prinodor.mmbang.o2o.vo;

import com.prinodor.mmbang.vo.BaseVO;

/**
 * One key/value row of a scenic spot's attributes; type 3 marks a numeric score.
 */
public class Param extends BaseVO {

	private String key;
	private String value;
	private int type;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
