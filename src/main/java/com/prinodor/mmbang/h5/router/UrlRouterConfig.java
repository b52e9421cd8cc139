/*
 * Holds a list of URL routers, starting empty, along with a route switch and a version string.
 */
package com.prinodor.mmbang.h5.router;

import java.util.ArrayList;
import java.util.List;

public class UrlRouterConfig {
    public List<UrlRouter> routers = new ArrayList<>();
    public boolean enableRoute; // 是否启用 url 的方式
    public String version; // 版本号

    public UrlRouterConfig() {}
}
