/*
 * Parses JSON text into an instance of the given class using one shared Gson instance.
 */
package com.velbelio.lizhifu.utils.net;

import com.google.gson.Gson;

public class GsonUtil {
    private static Gson gson = new Gson();

    //把json解析成对象
    public static <T> T parseGson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}
