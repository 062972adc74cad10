package com.telverex.app.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON 转对象（网络回调解析用）
 */
public class Convert {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
