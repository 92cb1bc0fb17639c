/*
 * Sends one request synchronously with OkHttp and hands the outcome to the response bean's
 * init(String). The request's toString() supplies the full URL with its query. Without files, the
 * query becomes a form body; with files, it stays on the URL next to a multipart body. Every path,
 * including thrown exceptions, ends in an init call.
 */
package com.prisalia.http.Interface;

import com.prisalia.http.HttpRequestBean;
import com.prisalia.http.HttpResponseBean;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 执行 http 请求：签名后的参数以表单提交，带文件时参数放在地址上、文件以 multipart 提交
 */
public class HttpUtils {
    /**
     * One client is shared by all calls, so its connection pool and threads are reused across
     * requests.
     */
    static OkHttpClient client = new OkHttpClient();

    public static void excuteHttpRequest(HttpRequestBean request, HttpResponseBean response) {
        try {
            String requestUrl = request.toString();//地址 + 接口名 + ? + 参数 + sign
            // This is where the endpoint and the parameters split; for example, "h/pay?a=1&sign=x"
            // posts "a=1&sign=x" as the body to "h/pay".
            int index = requestUrl.indexOf('?');
            Request.Builder builder = new Request.Builder();
            if (request.getFiles().isEmpty()) {
                builder.url(requestUrl.substring(0, index)).post(RequestBody.create(
                        MediaType.parse("application/x-www-form-urlencoded"), requestUrl.substring(index + 1)));
            } else {
                MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, File> entry : request.getFiles().entrySet()) {
                    body.addFormDataPart(entry.getKey(), entry.getValue().getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), entry.getValue()));
                }
                // The full URL, query included, is kept here because the multipart body carries
                // only the files.
                builder.url(requestUrl).post(body.build());
            }
            // execute() blocks the calling thread until the response arrives, and Android rejects
            // network calls on the main thread.
            Response httpResponse = client.newCall(builder.build()).execute();
            try {
                if (httpResponse.isSuccessful()) {
                    // The body is decoded with the request's own charset rather than the platform
                    // default.
                    response.init(new String(httpResponse.body().bytes(), request.getCharset()));
                } else {
                    response.init(String.valueOf(httpResponse.code()));//纯数字按错误码处理
                }
            } finally {
                // Closing in finally releases the connection even when init throws.
                httpResponse.close();
            }
        } catch (Exception e) {
            // Network, I/O and parsing errors all collapse into the shared fail code.
            response.init(BaseHttpInterfaceTask.FAIL_CODE);
        }
    }
}
