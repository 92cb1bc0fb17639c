/*
 * Parses one response from either a stream or a string, then exposes its code, message, data,
 * success flag and item count.
 */
package com.prisalia.http;

import java.io.InputStream;

import org.json.JSONObject;

public interface HttpResponseBean {
    void init(InputStream inputStream);

    void init(String responseStr);

    void progress(int progress);

    String getResponseMessage();

    JSONObject getResponseData();

    String getResponseCode();

    boolean isSuccess();

    int totalCount();
}
