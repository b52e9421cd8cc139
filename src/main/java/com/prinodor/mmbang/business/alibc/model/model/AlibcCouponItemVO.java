/*
 * A product item that adds a discount, kept as a string.
 */
package com.prinodor.mmbang.business.alibc.model.model;

/**
 * 百川 / 红包推荐位 / 优惠券商品
 */

public class AlibcCouponItemVO extends AlibcProductItemVO {
    public String discount;
}
