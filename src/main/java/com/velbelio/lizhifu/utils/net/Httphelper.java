/*
 * Runs asynchronous OkHttp GET and POST calls on one lazily created shared client and hands the
 * result to an OnDataFinish on the main thread. enqueue turns network errors and non-2xx responses
 * into a null result. post then maps null to onFail and any other string to OnSuccess.
 */
package com.velbelio.lizhifu.utils.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * okhttp请求，结果在主线程交给 OnDataFinish
 */
public class Httphelper {
    private static OkHttpClient client;

    public interface OnDataFinish {
        void OnSuccess(String result);

        void onFail();
    }

    /**
     * Synchronized so that concurrent first calls build only one client. Later calls return that
     * same instance, with a 15 s connect timeout and a 30 s read timeout.
     */
    public static synchronized OkHttpClient getClientInstance() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    public static void OkHttpGet(Context context, String url, OnDataFinish onDataFinish) {
        enqueue(new Request.Builder().url(url).get().build(), onDataFinish);
    }

    public static void OkHttpPost(Context context, String url, RequestBody body, OnDataFinish onDataFinish) {
        enqueue(new Request.Builder().url(url).post(body).build(), onDataFinish);
    }

    private static void enqueue(Request request, final OnDataFinish onDataFinish) {
        getClientInstance().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(onDataFinish, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A 2xx response with an empty body yields an empty string, not null, so it still
                // reaches OnSuccess. The body is read before the response is closed.
                String result = response.isSuccessful() ? response.body().string() : null;
                response.close();
                post(onDataFinish, result);
            }
        });
    }

    //切回主线程，result为null表示失败
    private static void post(final OnDataFinish onDataFinish, final String result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result == null) {
                    onDataFinish.onFail();
                } else {
                    onDataFinish.OnSuccess(result);
                }
            }
        });
    }
}
