/*
 * Gives each model the shared OkHttp client and the app's MyApplication instance, taken from the
 * given context.
 */
package com.velbelio.lizhifu.base;

import android.content.Context;

import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.net.Httphelper;

import okhttp3.OkHttpClient;

public class BaseModel {

    private Context context;
    public OkHttpClient httpClient;
    public MyApplication myApplication;

    /**
     * The context's application context must be a MyApplication, or the cast fails.
     */
    public BaseModel(Context context) {
        this.context = context;
        this.httpClient = Httphelper.getClientInstance();
        this.myApplication = (MyApplication) context.getApplicationContext();
    }
}
