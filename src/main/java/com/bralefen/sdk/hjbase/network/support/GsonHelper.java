/*
 * Wraps one shared Gson instance to turn JSON text into an object of a given class, falling back
 * to a fresh instance when parsing throws.
 */
package com.bralefen.sdk.hjbase.network.support;

import com.google.gson.Gson;

public class GsonHelper<T> {

    /**
     * 解析JSON的工具类
     */
    public GsonHelper() {
    }

    public static Gson gson = new Gson();

    /**
     * Json解析方式,解析为某个Model对象
     *
     * @param clazz  解析类型
     * @param json   json数据
     * @return 返回解析好的对象T(指定解析类型)
     */
    public static <T> T fromJson(Class<T> clazz, String json) throws IllegalAccessException,
            InstantiationException {
        T result = null;
        // 解析失败时返回新建的默认对象
        try {
            result = gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            // Needs an accessible no-argument constructor; otherwise the declared reflection
            // exceptions escape to the caller.
            result = clazz.newInstance();
        }
        return result;
    }
}
