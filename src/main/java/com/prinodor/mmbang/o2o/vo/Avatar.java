/*
 * Holds six string values under the keys w24, w32, w48, w64, w100 and w160. Each is a public field
 * and also has a getter and setter, with no defaults, so each starts null. The JSON parsers in
 * this package read only the "w100" key of an "avatar" object.
 */
package com.prinodor.mmbang.o2o.vo;

import com.prinodor.mmbang.vo.BaseVO;

public class Avatar extends BaseVO {

	private static final long serialVersionUID = 1L;

	public String w48;
	public String w160;	
	public String w64;
	public String w100;
	public String w24;
	public String w32;
	public String getW48() {
		return w48;
	}
	public void setW48(String w48) {
		this.w48 = w48;
	}
	public String getW160() {
		return w160;
	}
	public void setW160(String w160) {
		this.w160 = w160;
	}
	public String getW64() {
		return w64;
	}
	public void setW64(String w64) {
		this.w64 = w64;
	}
	public String getW100() {
		return w100;
	}
	public void setW100(String w100) {
		this.w100 = w100;
	}
	public String getW24() {
		return w24;
	}
	public void setW24(String w24) {
		this.w24 = w24;
	}
	public String getW32() {
		return w32;
	}
	public void setW32(String w32) {
		this.w32 = w32;
	}
	
	
}
