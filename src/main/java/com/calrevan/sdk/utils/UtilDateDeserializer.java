/*
 * Gson deserializer that rebuilds a java.util.Date from a JSON number of milliseconds since the
 * epoch, the reverse of UtilDateSerializer.
 */
package com.calrevan.sdk.utils;

import java.lang.reflect.Type;
import java.util.Date;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

/**
 * 
 * <p>Date配置类：将毫秒时间戳反序列化为Date</p>
 *
 */
public class UtilDateDeserializer implements JsonDeserializer<Date> {

    @Override
    public Date deserialize(JsonElement element, Type typeOfT, JsonDeserializationContext context) {
        // getAsJsonPrimitive throws if the element is an object or array; a value such as 1000
        // gives one second after the epoch.
        return new Date(element.getAsJsonPrimitive().getAsLong());
    }
}
