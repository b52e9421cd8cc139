/*
 * Coupon-list payload: coupon items and a more_params map of the same type as the request's field.
 */
package com.prinodor.mmbang.business.alibc.model.model;

import com.prinodor.mmbang.vo.BaseVO;

import java.util.List;
import java.util.Map;

/**
 * 百川 / 获取优惠券商品
 */

public class AlibcRedPacketListData extends BaseVO {
    public Map<String, String> more_params;

    public List<AlibcCouponItemVO> items;
}
