/*
 * Request for the home page configuration, with its address built from the configured host and the
 * index path.
 */
package com.prinodor.mmbang.business.alibc.model;

import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.business.base.BaseHTTPRequest;

import unnamed.ApiUrls;
import unnamed.AppConfig2;

/**
 * 百川 / 获取首页配置
 */

public class AlibcHomeRequest extends BaseHTTPRequest {

    /**
     * Stays 0 unless the caller sets another tab.
     */
    public int tab_id;

    @Override
    public String getRequestUrl() {
        MyApplication context = MyApplication.getInstance();
        return AppConfig2.getInstance(context).getHostUrl() + ApiUrls.baichuanIndexUrl;
    }
}
