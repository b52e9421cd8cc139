/*
 * Request for a keyword product search, carrying the keyword and a more_params map, with its
 * address built from the configured host and the search path.
 */
package com.prinodor.mmbang.business.alibc.model;

import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.business.base.BaseHTTPRequest;

import java.util.Map;

import unnamed.ApiUrls;
import unnamed.AppConfig2;

/**
 * 百川 / 商品搜索
 */

public class AlibcSearchProductListRequest extends BaseHTTPRequest {
    /**
     * Null until the caller sets it.
     */
    public String keyword;

    public Map<String, String> more_params;

    @Override
    public String getRequestUrl() {
        MyApplication context = MyApplication.getInstance();
        return AppConfig2.getInstance(context).getHostUrl() + ApiUrls.baichuanSearchUrl;
    }
}
