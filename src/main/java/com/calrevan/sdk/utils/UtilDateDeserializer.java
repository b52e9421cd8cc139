package com.calrevan.sdk.utils;

import java.lang.reflect.Type;
import java.util.Date;

import unnamed.ro;
import unnamed.rp;
import unnamed.rq;

/**
 * 
 * <p>Date配置类：将毫秒时间戳反序列化为Date</p>
 *
 */
public class UtilDateDeserializer implements rp<Date> {

    /**
     * The value is read as milliseconds since the epoch, the form UtilDateSerializer writes.
     */
    @Override
    public Date deserialize(rq element, Type typeOfT, ro context) {
        return new Date(element.m().d());
    }
}
