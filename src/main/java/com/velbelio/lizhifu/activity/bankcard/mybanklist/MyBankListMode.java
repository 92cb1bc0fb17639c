/*
 * Builds and sends asynchronous POST requests for the bank card list, for setting a default card
 * and for card verification. Each method reads the "commparam" and "token" values from
 * SharedPreferences, adds its own field, and posts to the application base URL plus an endpoint
 * path. The request is enqueued on the inherited httpClient with the caller's callback, and the
 * Call is returned so the caller can keep it. Creating the model also initialises GDLocationUtil
 * with the same context.
 */
package com.velbelio.lizhifu.activity.bankcard.mybanklist;

import android.content.Context;

import com.velbelio.lizhifu.base.BaseModel;
import com.velbelio.lizhifu.utils.GDLocationUtil;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.net.BaseCallback;
import com.velbelio.lizhifu.utils.net.RequestParams;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.utils.net.netRequest;

import okhttp3.Call;
import okhttp3.Request;

public class MyBankListMode extends BaseModel {
    /**
     * Used for the preference reads and for building every request.
     */
    private Context context;

    public MyBankListMode(Context context) {
        super(context);
        this.context=context;
        GDLocationUtil.init(context);
    }

    public Call getbankList(BaseCallback callback){
        Request request;
        RequestParams params = new RequestParams();
        // A value that was never stored is sent as an empty string.
        params.put("commparam", (String) SharedPreferenceUtil.receiveData(context, "commparam", ""));
        // The "timestamp" parameter carries the stored "token" value.
        params.put("timestamp", (String) SharedPreferenceUtil.receiveData(context, "token", ""));
        // The list request always sends status "0".
        params.put("status","0");
        request = netRequest.doPostRequest(
                context,
                new StringBuffer(myApplication.getURL()).append(Url.MyNewBanklist).toString(),
                params);
        Call mcall = httpClient.newCall(request);
        // enqueue returns at once; the outcome arrives later through the callback.
        mcall.enqueue(callback);
        return mcall;
    }

    /*设置默认*/
    public Call setisSet(BaseCallback callback, String bankid){
        Request request;
        RequestParams params = new RequestParams();
        params.put("commparam", (String) SharedPreferenceUtil.receiveData(context, "commparam", ""));
        params.put("timestamp", (String) SharedPreferenceUtil.receiveData(context, "token", ""));
        params.put("bank_id",bankid);
        request = netRequest.doPostRequest(
                context,
                new StringBuffer(myApplication.getURL()).append(Url.BanklistNewSet).toString(),
                params);
        Call mcall = httpClient.newCall(request);
        mcall.enqueue(callback);
        return mcall;
    }
    /*设置认证*/
    public Call setVerity(BaseCallback callback, String bankid){
        Request request;
        RequestParams params = new RequestParams();
        params.put("commparam", (String) SharedPreferenceUtil.receiveData(context, "commparam", ""));
        params.put("timestamp", (String) SharedPreferenceUtil.receiveData(context, "token", ""));
        params.put("bank_id",bankid);
        request = netRequest.doPostRequest(
                context,
                new StringBuffer(myApplication.getURL()).append(Url.BanklistNewVerify).toString(),
                params);
        Call mcall = httpClient.newCall(request);
        mcall.enqueue(callback);
        return mcall;
    }

}
