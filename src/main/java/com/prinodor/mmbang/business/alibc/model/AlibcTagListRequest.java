/*
 * Request for the second-level list; it has no fields and only supplies an address built from the
 * configured host and the tab-list path.
 */
package com.prinodor.mmbang.business.alibc.model;

import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.business.base.BaseHTTPRequest;

import unnamed.ApiUrls;
import unnamed.AppConfig2;

/**
 * 获取二级分类列表
 */

public class AlibcTagListRequest extends BaseHTTPRequest {

    @Override
    public String getRequestUrl() {
        MyApplication context = MyApplication.getInstance();
        return AppConfig2.getInstance(context).getHostUrl() + ApiUrls.baichuanTabListUrl;
    }
}
