/*
 * Wraps a list of recommended BangItemVO entries that stays null until assigned.
 */
package com.prinodor.mmbang.business.bang.model.model;

import com.prinodor.mmbang.vo.BangItemVO;
import com.prinodor.mmbang.vo.BaseVO;

import java.util.List;

public class GetRecommendBangData extends BaseVO {
	
	public List<BangItemVO> items;

}
