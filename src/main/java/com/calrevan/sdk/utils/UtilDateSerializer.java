/*
 * Gson serializer that writes a java.util.Date as a bare JSON number of milliseconds since the
 * epoch, which UtilDateDeserializer turns back into a Date.
 */
package com.calrevan.sdk.utils;

import java.lang.reflect.Type;
import java.util.Date;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

/**
 * 
 * <p>Date配置类：将Date序列化为毫秒时间戳</p>
 *
 */
public class UtilDateSerializer implements JsonSerializer<Date> {

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        // getTime counts milliseconds since the Unix epoch, so the number carries no zone; the
        // epoch itself becomes 0.
        return new JsonPrimitive(Long.valueOf(src.getTime()));
    }
}
