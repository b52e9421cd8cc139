/*
 * Keeps a single picture link in a private field behind a getter and setter.
 */
package com.prinodor.mmbang.o2o.vo;

import com.prinodor.mmbang.vo.BaseVO;

/**
 * The header picture of a scenic spot's preview.
 */
public class Cover extends BaseVO {

	private String pic;

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
