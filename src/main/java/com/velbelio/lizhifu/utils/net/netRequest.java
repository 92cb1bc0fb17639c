/*
 * Builds OkHttp requests from RequestParams without sending them: a URL-encoded form POST, a GET
 * with the parameters appended as a query string, and a multipart upload carrying the parameters
 * plus one file. Parameters are added in the map's insertion order, each value converted with
 * toString.
 */
package com.velbelio.lizhifu.utils.net;

import android.content.Context;

import java.io.File;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 生成请求，交给 Httphelper.getClientInstance() 用 BaseCallback 执行
 */
public class netRequest {

    public static Request doPostRequest(Context context, String url, RequestParams params) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.stringParams.entrySet()) {
            builder.add(entry.getKey(), entry.getValue().toString());
        }
        return new Request.Builder().url(url).post(builder.build()).build();
    }

    public static Request doGetRequest(Context context, String url, RequestParams params) {
        // The url must parse as an HTTP or HTTPS URL, because the parse result is used directly.
        // Parameters are encoded and appended after any query already present in url.
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        for (Map.Entry<String, Object> entry : params.stringParams.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue().toString());
        }
        return new Request.Builder().url(builder.build()).get().build();
    }

    //上传图片，file放在parameterField字段
    public static Request upLoadImgFile(Context context, String url, File file, String parameterField, RequestParams params) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> entry : params.stringParams.entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue().toString());
        }
        // The file part comes after all text fields, under the name parameterField, with the
        // file's own name and a generic binary type. For example, fields a and b come first, then
        // the file part img.
        builder.addFormDataPart(parameterField, file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        return new Request.Builder().url(url).post(builder.build()).build();
    }
}
