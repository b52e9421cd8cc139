/*
 * Groups the banner, group list, guide and promotional unit into one home payload.
 */
package com.prinodor.mmbang.business.bang.model.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.prinodor.mmbang.vo.BaseVO;

public class GetBangHomeBangData extends BaseVO {

	public Banner banner;
	public Bang bang;
	/**
	 * fastjson maps this field to the JSON key unit, not ad.
	 */
	@JSONField(name = "unit")
	public Ad ad;
	
	public BangGuide guide;

}
