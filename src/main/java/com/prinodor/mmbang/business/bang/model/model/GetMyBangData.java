/*
 * Wraps a list of BangItemVO entries that has no initializer and stays null until assigned.
 */
package com.prinodor.mmbang.business.bang.model.model;

import com.prinodor.mmbang.vo.BangItemVO;
import com.prinodor.mmbang.vo.BaseVO;

import java.util.List;

public class GetMyBangData extends BaseVO {

	public List<BangItemVO> items;

}
