/*
 * Builds and sends the three registration requests as asynchronous POSTs. Each method fills
 * RequestParams, appends its endpoint path to myApplication.getURL(), enqueues the call with the
 * given BaseCallback and returns the Call. Results arrive only through the callback, never as a
 * return value.
 */
package com.velbelio.lizhifu.activity.registerandlogin.newsign;

import android.content.Context;

import com.velbelio.lizhifu.base.BaseModel;
import com.velbelio.lizhifu.utils.MacUtil;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.BaseCallback;
import com.velbelio.lizhifu.utils.net.RequestParams;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.utils.net.netRequest;

import okhttp3.Call;
import okhttp3.Request;

public class SignMode extends BaseModel {
    private Context context;

    public SignMode(Context mContext) {
        super(mContext);
        this.context = mContext;
    }

    // 注册接口
    public Call SendSign(BaseCallback baseCallback, String tel, String pswd, String yzm, String tjr) {
        // tel is sent as both tel and username. The password goes as its MD5 hash, tjr as tjtel,
        // and the MacUtil device id as dev_code.
        RequestParams requestParams = new RequestParams();
        requestParams.put("tel", tel);
        requestParams.put("username", tel);
        requestParams.put("password", StringUtils.MD5(pswd));
        requestParams.put("tjtel", tjr);
        requestParams.put("yzm", yzm);
        requestParams.put("dev_code", MacUtil.getDeviceId(context));
        Request request = netRequest.doPostRequest(context, new StringBuffer(myApplication.getURL()).append(Url.Sign).toString(), requestParams);
        Call call = httpClient.newCall(request);
        call.enqueue(baseCallback);
        return call;
    }

    public Call SendSms(BaseCallback baseCallback, String tel) {
        RequestParams requestParams = new RequestParams();
        // commparam and the saved token (sent under the key timestamp) fall back to empty strings
        // when nothing is stored.
        requestParams.put("commparam", (String) SharedPreferenceUtil.receiveData(context, "commparam", ""));
        requestParams.put("timestamp", (String) SharedPreferenceUtil.receiveData(context, "token", ""));
        requestParams.put("tel", StringUtils.toBase64_encdoe(tel));
        requestParams.put("type", "0");  //type  0注册
        // The sign is computed over the plain tel plus Url.secret, not over the Base64 value
        // placed in the tel field above.
        requestParams.put("sign", StringUtils.MD5(tel + Url.secret));
        Request request = netRequest.doPostRequest(context,
                new StringBuffer(myApplication.getURL()).append(Url.Sms).toString(),
                requestParams);
        Call call = httpClient.newCall(request);
        call.enqueue(baseCallback);
        return call;
    }

    /*
    * 验证码校验
    * */
    public Call VerityCode(BaseCallback baseCallback, String tel, String yzmcode) {
        // As in SendSms, tel is sent Base64-encoded, but the code is sent as typed.
        RequestParams requestParams = new RequestParams();
        requestParams.put("tel", StringUtils.toBase64_encdoe(tel));
        requestParams.put("yzm", yzmcode);
        Request request = netRequest.doPostRequest(context,
                new StringBuffer(myApplication.getURL()).append(Url.VerifyYzmCode).toString(),
                requestParams);
        Call call = httpClient.newCall(request);
        call.enqueue(baseCallback);
        return call;
    }


}
