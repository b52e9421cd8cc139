/*
 * Request for the category list; it has no fields of its own and only supplies its address.
 */
package com.prinodor.mmbang.business.alibc.model;

import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.business.base.BaseHTTPRequest;

import unnamed.ApiUrls;
import unnamed.AppConfig2;

/**
 * 获取分类列表
 */

public class AlibcCatListRequest extends BaseHTTPRequest {

    @Override
    public String getRequestUrl() {
        MyApplication context = MyApplication.getInstance();
        // Joins the configured host with the category-list path, reading the host again on every
        // call.
        return AppConfig2.getInstance(context).getHostUrl() + ApiUrls.baichuanCatListUrl;
    }
}
