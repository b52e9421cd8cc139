/*
 * Public fields only: a string id, a title, a favourite flag and a Share.
 */
package com.prinodor.mmbang.o2o.vo;

import com.prinodor.mmbang.vo.BaseVO;

/**
 * One guide of a scenic area's guide list.
 */
public class O2ORaidersItem extends BaseVO {

	public String id;
	public String title;
	public boolean is_favorited;
	public Share share;
}
