/*
 * Static wrappers over the single shared GsonHelper.gson instance, so every caller uses the same
 * configuration.
 */
package com.bralefen.sdk.hjbase.utils;

import com.bralefen.sdk.hjbase.network.support.GsonHelper;

/**
 * JSON to and from objects with the SDK's shared Gson; a body that does not parse gives null.
 */
public class GsonUtils {

    public static String toJson(Object object) {
        return GsonHelper.gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return GsonHelper.gson.fromJson(json, clazz);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
