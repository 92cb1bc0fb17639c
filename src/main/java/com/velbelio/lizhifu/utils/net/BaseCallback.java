/*
 * OkHttp callback that reads the response body as JSON and routes it to a NetworkRequestListener
 * by its errcode field. Every outcome is delivered on the main thread through post, which always
 * ends with onRequestComplete.
 */
package com.velbelio.lizhifu.utils.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 按errcode分发结果：0交给onRequestSuccess，其他交给onRequestFail(msg, json)，都在主线程
 */
public class BaseCallback implements Callback {
    private NetworkRequestListener listener;

    public BaseCallback(Context context, NetworkRequestListener listener) {
        this.listener = listener;
        // Runs synchronously on the caller's thread at construction, before any response can
        // arrive.
        listener.onRequestBefore();
    }

    @Override
    public void onFailure(Call call, IOException e) {
        post(false, "网络连接失败，请检查网络", "");
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String json;
        try {
            // The body is read completely into a string before the response is closed. A read
            // failure is reported like a connection failure, with empty data.
            json = response.body().string();
        } catch (IOException e) {
            response.close();
            post(false, "网络连接失败，请检查网络", "");
            return;
        }
        response.close();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // The HTTP status is not checked, so any body is parsed. A missing errcode or a
            // non-JSON body throws JSONException and ends in the parse-failure message with the
            // raw text. A missing msg gives an empty message.
            if (jsonObject.getInt("errcode") == 0) {
                post(true, null, json);
            } else {
                post(false, jsonObject.optString("msg"), json);
            }
        } catch (JSONException e) {
            post(false, "数据解析失败", json);
        }
    }

    private void post(final boolean success, final String message, final String json) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // onRequestComplete runs after either branch, so it follows onRequestBefore once
                // per response or failure.
                if (success) {
                    listener.onRequestSuccess(json);
                } else {
                    listener.onRequestFail(message, json);
                }
                listener.onRequestComplete();
            }
        });
    }
}
