/*
 * Describes where a records page comes from, through name, user_name, pic and share_url strings.
 */
package com.prinodor.mmbang.business.record.model.model;

import com.prinodor.mmbang.vo.BaseVO;

public class RecordSource extends BaseVO {
	public String name;
	public String user_name;// user name
	public String pic;// 头像
	public String share_url;
}
