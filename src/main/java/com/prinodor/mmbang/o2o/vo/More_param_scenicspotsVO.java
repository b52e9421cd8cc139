/*
 * Holds only last_index behind a getter and setter; a fresh object reads 0.
 */
package com.prinodor.mmbang.o2o.vo;

import com.prinodor.mmbang.vo.BaseVO;

/**
 * The paging cursor of a scenic spot list ("more_params").
 */
public class More_param_scenicspotsVO extends BaseVO {

	private int last_index;

	public int getLast_index() {
		return last_index;
	}

	public void setLast_index(int last_index) {
		this.last_index = last_index;
	}
}
