/*
 * Response wrapper for product-list calls whose data carries items, an is_more flag, a more_params
 * map and an optional content block.
 */
package com.prinodor.mmbang.business.alibc.model;

import com.prinodor.mmbang.business.alibc.model.model.AlibcProductListData;
import com.prinodor.mmbang.business.base.BaseHTTPResponse;

/**
 * 百川 / 精品购/ 品牌 / 专场列表
 */

public class AlibcProductListResponse extends BaseHTTPResponse {
    public AlibcProductListData data;
}
