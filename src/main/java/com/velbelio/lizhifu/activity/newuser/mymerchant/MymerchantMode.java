/*
 * Builds and enqueues POST requests for user info, merchant details and revocation on the
 * httpClient inherited from BaseModel. Each one reads "commparam" and "token" from shared
 * preferences, defaulting to empty strings, and posts them to the application base URL with a path
 * from Url appended. The caller's BaseCallback receives the asynchronous result, and the returned
 * Call lets the caller cancel it.
 */
package com.velbelio.lizhifu.activity.newuser.mymerchant;

import android.content.Context;

import com.velbelio.lizhifu.base.BaseModel;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.net.BaseCallback;
import com.velbelio.lizhifu.utils.net.RequestParams;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.utils.net.netRequest;

import okhttp3.Call;
import okhttp3.Request;

public class MymerchantMode extends BaseModel {
    private Context context;

    public MymerchantMode(Context context) {
        super(context);
        this.context = context;
    }


    public Call getUser(BaseCallback callback) {
        RequestParams params = new RequestParams();
        // The cast requires the stored value to be a String; an absent key yields the empty
        // default.
        params.put("commparam", (String) SharedPreferenceUtil.receiveData(context, "commparam", ""));
        // The stored token is sent under the parameter name "timestamp".
        params.put("timestamp", (String) SharedPreferenceUtil.receiveData(context, "token", ""));
        // The endpoint is the base URL from myApplication followed by Url.User; the other two
        // methods differ only in the appended path.
        Request request = netRequest.doPostRequest(context, new StringBuffer(myApplication.getURL()).append(Url.User).toString(), params);
        Call call = httpClient.newCall(request);
        // enqueue runs the call off the caller's thread, so the method returns before any response
        // arrives.
        call.enqueue(callback);
        return call;
    }

    public Call getMerchantDetail(BaseCallback callback) {
        RequestParams params = new RequestParams();
        params.put("commparam", (String) SharedPreferenceUtil.receiveData(context, "commparam", ""));
        params.put("timestamp", (String) SharedPreferenceUtil.receiveData(context, "token", ""));
        Request request = netRequest.doPostRequest(context, new StringBuffer(myApplication.getURL()).append(Url.MyMerchantDetails).toString(), params);
        Call call = httpClient.newCall(request);
        call.enqueue(callback);
        return call;
    }

    public Call revocation(BaseCallback callback) {
        RequestParams params = new RequestParams();
        params.put("commparam", (String) SharedPreferenceUtil.receiveData(context, "commparam", ""));
        params.put("timestamp", (String) SharedPreferenceUtil.receiveData(context, "token", ""));
        Request request = netRequest.doPostRequest(context, new StringBuffer(myApplication.getURL()).append(Url.Revocation).toString(), params);
        Call call = httpClient.newCall(request);
        call.enqueue(callback);
        return call;
    }

}
