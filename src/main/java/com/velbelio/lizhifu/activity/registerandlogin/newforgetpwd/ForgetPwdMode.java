/*
 * Builds and enqueues the three POST requests of the reset flow on the inherited httpClient and
 * returns each Call to the presenter. Each URL is myApplication.getURL() plus an endpoint constant
 * from Url. The phone number is always sent Base64-encoded through StringUtils, and the password
 * as its MD5 digest. Calls are asynchronous, and results arrive only through the given
 * BaseCallback.
 */
package com.velbelio.lizhifu.activity.registerandlogin.newforgetpwd;

import android.content.Context;

import com.velbelio.lizhifu.base.BaseModel;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.BaseCallback;
import com.velbelio.lizhifu.utils.net.RequestParams;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.utils.net.netRequest;

import okhttp3.Call;
import okhttp3.Request;

public class ForgetPwdMode extends BaseModel{
    private Context context;

    public ForgetPwdMode(Context context) {
        super(context);
        this.context=context;
    }

    /**
     * Sends the encoded phone, the raw SMS code and the MD5 of the new password to the Changepass
     * endpoint.
     */
    public Call SendSure(BaseCallback callback,String user,String pwd,String yzm){
        RequestParams requestParams=new RequestParams();
        requestParams.put("tel", StringUtils.toBase64_encdoe(user));
        requestParams.put("yzm",yzm);
        requestParams.put("password", StringUtils.MD5(pwd));

        Request request= netRequest.doPostRequest(context,new StringBuffer(myApplication.getURL()).append (Url.Changepass).toString(),requestParams);
        Call call= httpClient.newCall(request);
        call.enqueue(callback);
        return call;
    }

    public Call SendSms(BaseCallback callback,String user){
        RequestParams requestParams=new RequestParams();
        // commparam and token are read from shared preferences with "" as default, so a missing
        // value is sent as an empty field. The stored token is sent under the key "timestamp".
        requestParams.put("commparam", (String) SharedPreferenceUtil.receiveData(context,"commparam",""));
        requestParams.put("timestamp", (String) SharedPreferenceUtil.receiveData(context,"token",""));
        requestParams.put("tel", StringUtils.toBase64_encdoe(user));
        requestParams.put("type","2");
        // The sign hashes the raw phone joined to Url.secret, not the Base64 form sent as tel.
        requestParams.put("sign", StringUtils.MD5(user+Url.secret));

        Request request= netRequest.doPostRequest(context,new StringBuffer(myApplication.getURL()).append (Url.Sms).toString(),requestParams);
        Call call= httpClient.newCall(request);
        call.enqueue(callback);
        return call;
    }

    /**
     * Sends the encoded phone and the raw code to VerifyYzmCode, the same pair that SendSure later
     * sends again with the password.
     */
    public Call VerityCode(BaseCallback callback,String user,String yzm){
        RequestParams requestParams=new RequestParams();
        requestParams.put("tel", StringUtils.toBase64_encdoe(user));
        requestParams.put("yzm",yzm);

        Request request= netRequest.doPostRequest(context,new StringBuffer(myApplication.getURL()).append (Url.VerifyYzmCode).toString(),requestParams);
        Call call= httpClient.newCall(request);
        call.enqueue(callback);
        return call;
    }
}
