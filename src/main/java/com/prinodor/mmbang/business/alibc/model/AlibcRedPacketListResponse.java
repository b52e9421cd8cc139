/*
 * Response wrapper whose data holds coupon items, each a product item with an extra discount
 * string, plus a more_params map.
 */
package com.prinodor.mmbang.business.alibc.model;

import com.prinodor.mmbang.business.alibc.model.model.AlibcRedPacketListData;
import com.prinodor.mmbang.business.base.BaseHTTPResponse;

/**
 * 百川 / 获取优惠券商品
 */

public class AlibcRedPacketListResponse extends BaseHTTPResponse {
    public AlibcRedPacketListData data;
}
