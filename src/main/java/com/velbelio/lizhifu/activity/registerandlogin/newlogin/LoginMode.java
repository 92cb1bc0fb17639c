/*
 * Builds the form parameters for each login-related endpoint and posts them through
 * netRequest.doPostRequest to myApplication.getURL() plus the endpoint path. Each request is
 * enqueued asynchronously on the inherited OkHttp client, and the BaseCallback receives the
 * outcome. Each method returns its Call so the presenter can keep it. The user-info and SMS
 * requests read commparam and token from SharedPreferenceUtil, so they send empty strings until a
 * login has stored them.
 */
package com.velbelio.lizhifu.activity.registerandlogin.newlogin;

import android.content.Context;

import com.velbelio.lizhifu.base.BaseModel;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.MacUtil;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.BaseCallback;
import com.velbelio.lizhifu.utils.net.RequestParams;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.utils.net.netRequest;

import okhttp3.Call;
import okhttp3.Request;

public class LoginMode extends BaseModel {
    private Context context;
    public LoginMode(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Password login: the password is sent as its MD5 hash, together with the app version, the
     * device id and the verification code.
     */
    public Call SendLogin(BaseCallback callback,String username,String password,String vercode){
        RequestParams params = new RequestParams();
        params.put("username",username );
        params.put("password",StringUtils.MD5(password));
        params.put("androidv",AppUtil.getVersion(context));
        params.put("dev_code", MacUtil.getDeviceId(context));
        params.put("code",vercode);
        Request request = netRequest.doPostRequest(context,new StringBuffer(myApplication.getURL()).append(Url.Login).toString(), params);
        // enqueue does not block, and the response is delivered to callback later, so the returned
        // Call is only a handle to the running request.
        Call call = httpClient.newCall(request);
        call.enqueue(callback);
        return call;
    }
    public Call getUserinfo(BaseCallback callback){
        RequestParams params = new RequestParams();

        params.put("commparam", (String) SharedPreferenceUtil.receiveData(context,"commparam",""));
        // The stored token is sent under the timestamp key.
        params.put("timestamp", (String) SharedPreferenceUtil.receiveData(context,"token",""));

        Request request = netRequest.doPostRequest(context,new StringBuffer(myApplication.getURL()).append(Url.User).toString(), params);
        Call call = httpClient.newCall(request);
        call.enqueue(callback);
        return call;
    }
    /**
     * SMS-code login posts to the same Url.Login path as SendLogin. The server receives tel and
     * yzm instead of username and password, with tel Base64-encoded.
     */
    public Call SendSmsLoign(BaseCallback callback, String tel, String yzm){
        RequestParams params = new RequestParams();
        params.put("tel",StringUtils.toBase64_encdoe(tel) );
        params.put("yzm",yzm);
        params.put("androidv",AppUtil.getVersion(context));
        params.put("dev_code",MacUtil.getDeviceId(context));
        Request request = netRequest.doPostRequest(context,new StringBuffer(myApplication.getURL()).append(Url.Login).toString(), params);
        Call call = httpClient.newCall(request);
        call.enqueue(callback);
        return call;
    }
    public Call SendSms(BaseCallback callback,String tel){
        RequestParams params = new RequestParams();
        params.put("commparam", (String) SharedPreferenceUtil.receiveData(context,"commparam",""));
        params.put("timestamp", (String) SharedPreferenceUtil.receiveData(context,"token",""));
        params.put("tel",StringUtils.toBase64_encdoe(tel) );
        params.put("type", "1");
        // sign is the MD5 of the raw tel followed by Url.secret, not of the Base64 form sent as
        // tel.
        params.put("sign",StringUtils.MD5(tel+ Url.secret));
        Request request = netRequest.doPostRequest(context,new StringBuffer(myApplication.getURL()).append(Url.Sms).toString(), params);
        Call call = httpClient.newCall(request);
        call.enqueue(callback);
        return call;
    }
    /**
     * Identical to SendSms except that type is 4 instead of 1.
     */
    public Call SenddailogSms(BaseCallback callback, String tel){
        RequestParams params = new RequestParams();
        params.put("commparam", (String) SharedPreferenceUtil.receiveData(context,"commparam",""));
        params.put("timestamp", (String) SharedPreferenceUtil.receiveData(context,"token",""));
        params.put("tel",StringUtils.toBase64_encdoe(tel) );
        params.put("type", "4");
        params.put("sign",StringUtils.MD5(tel+ Url.secret));
        Request request = netRequest.doPostRequest(context,new StringBuffer(myApplication.getURL()).append(Url.Sms).toString(), params);
        Call call = httpClient.newCall(request);
        call.enqueue(callback);
        return call;
    }
}
