package com.tortetec.util;

import com.google.gson.Gson;

/**
 * JSON 与对象互转
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    /**
     * 把服务器返回的 JSON 转成对象
     *
     * @return 对象; 内容为空或不能解析时返回 null
     */
    public static <T> T deser(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 把对象转成 JSON
     */
    public static String ser(Object obj) {
        return gson.toJson(obj);
    }
}
