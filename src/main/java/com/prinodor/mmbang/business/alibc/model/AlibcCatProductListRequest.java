/*
 * Request for one category's products, carrying the category id, a more_params map and sort
 * settings, with its address built from the configured host and the category product path.
 */
package com.prinodor.mmbang.business.alibc.model;

import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.business.base.BaseHTTPRequest;

import java.util.Map;

import unnamed.ApiUrls;
import unnamed.AppConfig2;

/**
 * 百川 / 获取分类商品列表
 */

public class AlibcCatProductListRequest extends BaseHTTPRequest {
    public int cat_id;
    /**
     * Null until set; it has the same type as AlibcProductListData.more_params, so a reply's map
     * can be copied in.
     */
    public Map<String, String> more_params;
    /**
     * Defaults to an empty string rather than null.
     */
    public String sort = "";
    /**
     * Defaults to 1 until the caller sets another value.
     */
    public int order = 1;

    @Override
    public String getRequestUrl() {
        MyApplication context = MyApplication.getInstance();
        return AppConfig2.getInstance(context).getHostUrl() + ApiUrls.baichuanCatProductListUrl;

    }
}
