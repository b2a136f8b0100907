/*
 * Wraps a single shared Gson instance, which Gson allows to be used from several threads, for
 * reading and writing JSON.
 */
package com.quadevan.libary.util.network;

import com.google.gson.Gson;

/**
 * Gson 工具：BeanFormToJson 把 json 解析成对象，JsonFormToBean 把对象写成 json
 */
public class GsonUtil {
    private static final Gson gson = new Gson();

    public static <T> T BeanFormToJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static String JsonFormToBean(Object bean) {
        return gson.toJson(bean);
    }
}
