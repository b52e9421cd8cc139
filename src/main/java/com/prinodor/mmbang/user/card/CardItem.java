package com.prinodor.mmbang.user.card;

import com.prinodor.mmbang.vo.BaseVO;

/**
 * 用户的卡数据类
 *
 */
@SuppressWarnings("serial")
public class CardItem extends BaseVO {
	/**
	 * 卡类型
	 */
	public String card_type;
}
