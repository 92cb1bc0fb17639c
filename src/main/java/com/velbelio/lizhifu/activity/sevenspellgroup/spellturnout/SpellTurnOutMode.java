/*
 * Builds and sends the transfer screen's two POST requests: one for the remaining amount and one
 * for the transfer itself. Both send the stored commparam and the stored token under the key
 * timestamp. Each is posted to myApplication.getURLNEW() plus a Url path and enqueued on
 * httpClient, and the Call is returned to the presenter.
 */
package com.velbelio.lizhifu.activity.sevenspellgroup.spellturnout;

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

/**
 * @description:七拼转账到主账户
 */

public class SpellTurnOutMode extends BaseModel {


    private Context context;

    public SpellTurnOutMode(Context context) {
        super(context);
        this.context = context;
    }


    /***
    * 网络请求获取七拼奖金详情
    */
    public Call getAmoutDetail(BaseCallback callback) {


        RequestParams params = new RequestParams();
        params.put("commparam", (String) SharedPreferenceUtil.receiveData(context, "commparam", ""));
        // The value sent as timestamp is the saved token, or "" when none is stored.
        params.put("timestamp", (String) SharedPreferenceUtil.receiveData(context, "token", ""));

        Request request = netRequest.doPostRequest(context, new StringBuffer(myApplication.getURLNEW()).append(Url.SpellSurplusAmount).toString(), params);
        Call call = httpClient.newCall(request);
        // enqueue returns at once; the callback runs when the response or failure arrives.
        call.enqueue(callback);
        return call;
    }


    /***
    * 网络请求七拼转账到主账户
    */
    public Call zhuanQuan(BaseCallback callback, String amount, String mm) {
        RequestParams params = new RequestParams();
        params.put("commparam", (String) SharedPreferenceUtil.receiveData(context, "commparam", ""));
        params.put("timestamp", (String) SharedPreferenceUtil.receiveData(context, "token", ""));
        params.put("amount", amount);
        // The password is sent as its StringUtils.MD5 digest; a null or empty password is sent as
        // an empty string.
        params.put("zfmm", !StringUtils.isEmpty(mm) ? StringUtils.MD5(mm) : "");

        Request request = netRequest.doPostRequest(context, new StringBuffer(myApplication.getURLNEW()).append(Url.SpellZhuanQuan).toString(), params);
        Call call = httpClient.newCall(request);
        call.enqueue(callback);
        return call;
    }


}
