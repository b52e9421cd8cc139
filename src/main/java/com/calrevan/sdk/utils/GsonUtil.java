/*
 * Builds one Gson on first request and hands the same instance to every later caller, with Date
 * written and read through the SDK's own adapters. The lock on getInstance keeps two first callers
 * from each building one.
 */
package com.calrevan.sdk.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

/**
 * The SDK's shared Gson; dates travel as milliseconds.
 */
public class GsonUtil {
    private static Gson gson;

    public static synchronized Gson getInstance() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .registerTypeAdapter(Date.class, new UtilDateSerializer())
                    .registerTypeAdapter(Date.class, new UtilDateDeserializer())
                    .create();
        }
        return gson;
    }
}
