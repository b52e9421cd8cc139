/*
 * Request for all products of one section, chosen by content_id, with an optional more_params map;
 * its address joins the configured host and the section product path.
 */
package com.prinodor.mmbang.business.alibc.model;

import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.business.base.BaseHTTPRequest;

import java.util.Map;

import unnamed.ApiUrls;
import unnamed.AppConfig2;

/**
 * 百川 / 获取单个推广位的所有商品
 */

public class AlibcSectionProductListRequest extends BaseHTTPRequest {
    /**
     * Stays 0 until the caller sets it.
     */
    public int content_id;
    public Map<String, String> more_params;

    @Override
    public String getRequestUrl() {
        MyApplication context = MyApplication.getInstance();
        return AppConfig2.getInstance(context).getHostUrl() + ApiUrls.baichuanContentProductListUrl;
    }
}
