/*
 * Pairs each cached request with a numeric code, a Chinese description, a request path and a cache
 * lifetime. Lookups by code or by path scan values() in declaration order and return the match or
 * null.
 */
package com.prinodor.mmbang.cache;

public enum CacheEnum {

    /** 保存生活服务一些必须变量 **/
    SHENGHUO_GET_AREAS(0, "获取生活支付缴费地区", "/spm/json/sdm/getareas.htm", 3 * 24 * 60 * 60),
    SHENGHUO_GET_COMPANYS(1, "获取生活支付缴费单位", "/spm/json/sdm/getcompanys.htm", 3 * 24 * 60 * 60),
    SHENGHUO_GET_HANDINTYPES(2, "获取生活支付缴费方式", "/spm/json/sdm/gethandintypes.htm",
            3 * 24 * 60 * 60),
    SHENGHUO_GET_INPUTFIELDS(3, "获取生活支付缴费输入域", "/spm/json/sdm/getinputfields.htm",
            3 * 24 * 60 * 60),
    TRANS_DETAIL_LIST(4, "获取交易明细", "/spm/json/account/accountTransList.htm?page=mobile", 5 * 60),
    ACCOUNT_DETAIL_LIST(5, "获取收支明细", "/spm/json/account/accountDetailList.htm?page=mobile", 5 * 60),
    SYS_NEWS_LIST(6, "获取系统消息列表", "/spm/json/sysnews/sysNewsQuery.htm?page=mobile", 6 * 24 * 60 * 60),
    SYS_NEWS_DETAIL(7, "获取系统消息详情", "/spm/json/sysnews/sysNewsInfo.htm?page=mobile", 6 * 24 * 60 * 60),


    ;

    private final int code;

    private final String message;

    private final String requestUrl;
    
    /**
     * The constants give 3*24*60*60 = 259200 for the four lookup entries, 5*60 = 300 for the two
     * list entries and 6*24*60*60 = 518400 for the two news entries; counted in seconds, these are
     * three days, five minutes and six days.
     */
    private final int cacheTime;

    private CacheEnum(int code, String message, String requesturl, int cacheTime) {
        this.code = code;
        this.message = message;
        this.requestUrl = requesturl;
        this.cacheTime = cacheTime;
    }

    /**
     * 根据code获取枚举
     */
    public static CacheEnum getByCode(int code) {
        CacheEnum result = null;
        // Codes run from 0 to 7 without repeats, so the first match is the only one; an unknown
        // code such as 8 returns null.
        for (CacheEnum ce : values()) {
            if (ce.getCode() == code) {
                result = ce;
                break;
            }
        }
        return result;
    }
    
    /**
     *根据 RequestUrl 获取缓存对象
     */
    public static CacheEnum getByRequestUrl(String requesturl) {
        CacheEnum result = null;
        for (CacheEnum ce : values()) {
            // The comparison is exact, so a path matches only with its query string, such as
            // ?page=mobile. A null argument matches nothing and returns null.
            if (ce.getRequestUrl().equals(requesturl)) {
                result = ce;
                break;
            }
        }
        return result;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public int getCacheTime() {
        return cacheTime;
    }

}
