package com.prinodor.mmbang.h5.router;

/**
 * Routing entry pairing a url path with a local path; enableRoute and version mirror the fields on
 * UrlRouterConfig.
 */
public class UrlRouter {
    public String module;     // 模块名称
    public String originPath; // url 里的 path
    public String localPath;  // url 指向本地路径
    public boolean enableRoute; // 是否启用 url 的方式
    public String version; // 版本号
}
