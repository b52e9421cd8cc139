/*
 * Request for coupon products whose only field is a more_params map, sent to the red-packet path
 * on the configured host.
 */
package com.prinodor.mmbang.business.alibc.model;

import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.business.base.BaseHTTPRequest;

import java.util.Map;

import unnamed.ApiUrls;
import unnamed.AppConfig2;

/**
 * 百川 / 获取优惠券商品
 */

public class AlibcRedPacketListRequest extends BaseHTTPRequest {

    /**
     * Null until set; it matches the type of AlibcRedPacketListData.more_params, so a reply's map
     * can be copied in.
     */
    public Map<String, String> more_params;

    @Override
    public String getRequestUrl() {
        MyApplication context = MyApplication.getInstance();
        return AppConfig2.getInstance(context).getHostUrl() + ApiUrls.baichuanRedPacketUrl;
    }
}
