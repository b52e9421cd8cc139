/*
 * Holds a list of ad entries, one AdVO per item.
 */
package com.prinodor.mmbang.entity;

import com.prinodor.mmbang.vo.BaseVO;

import java.util.List;

/**
 *  广告列表
 */
public class AdListWrapper extends BaseVO {
	public List<AdVO> items;
}
