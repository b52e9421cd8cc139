package com.calrevan.sdk.utils;

import java.lang.reflect.Type;
import java.util.Date;

import unnamed.rq;
import unnamed.rt;
import unnamed.ru;
import unnamed.rv;

/**
 * 
 * <p>Date配置类：将Date序列化为毫秒时间戳</p>
 *
 */
public class UtilDateSerializer implements rv<Date> {

    /**
     * src must not be null, because getTime() is called on it directly.
     */
    @Override
    public rq serialize(Date src, Type typeOfSrc, ru context) {
        // Only the instant is written, as milliseconds since the epoch, so no time zone is stored.
        return new rt(Long.valueOf(src.getTime()));
    }
}
