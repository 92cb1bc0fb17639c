/*
 * Ordered map of form parameters. put stores a null value as an empty string, so entries added
 * through it never hold null.
 */
package com.velbelio.lizhifu.utils.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 表单参数
 */
public class RequestParams {
    public Map<String, Object> stringParams = new LinkedHashMap<>();

    public void put(String key, String value) {
        stringParams.put(key, value == null ? "" : value);
    }
}
