/*
 * Four public string fields with no logic; any field left unset stays null.
 */
package com.prinodor.mmbang.o2o.vo;

import com.prinodor.mmbang.vo.BaseVO;

/**
 * The "share" object of an outings page: title, description, link and thumbnail picture.
 */
public class Share extends BaseVO {

	public String title;
	public String desc;
	public String url;
	public String thumb;
}
