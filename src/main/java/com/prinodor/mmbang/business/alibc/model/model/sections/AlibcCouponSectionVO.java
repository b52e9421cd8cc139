/*
 * Holds a coupon section: its title, the list of coupon entries, and a string map more_params kept
 * alongside that list.
 */
package com.prinodor.mmbang.business.alibc.model.model.sections;

import com.prinodor.mmbang.business.alibc.model.model.AlibcCouponItemVO;
import com.prinodor.mmbang.vo.BaseVO;

import java.util.List;
import java.util.Map;

/**
 * 淘宝 优惠券
 */
public class AlibcCouponSectionVO extends BaseVO{
    public String title;
    public Map<String, String> more_params;
    public List<AlibcCouponItemVO> items;
}
