/*
 * Sends the member page's four POST requests (user info, sign-in, banner list and banner
 * verification) through the HTTP client inherited from BaseModel. Each method puts the stored
 * commparam and token values into the parameters and appends its endpoint path to the
 * application's base URL. It then enqueues the call asynchronously with the given callback and
 * returns the Call.
 */
package com.velbelio.lizhifu.fragment.main.spellvip;

import android.content.Context;

import com.velbelio.lizhifu.base.BaseModel;
import com.velbelio.lizhifu.bean.AdversementBean;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.BaseCallback;
import com.velbelio.lizhifu.utils.net.RequestParams;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.utils.net.netRequest;

import okhttp3.Call;
import okhttp3.Request;

/**
 * @Description 七拼型VIPModel层
 */
public class SpellVipMode extends BaseModel {

    /**
     * Context used to read stored values and to build requests; it is also passed to BaseModel.
     */
    private Context context;

    public SpellVipMode(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The stored token is sent under the key timestamp; a missing stored value is sent as an empty
     * string.
     */
    public Call getSpellUser(BaseCallback loginCallBack) {
        RequestParams params = new RequestParams();
        params.put("commparam", (String) SharedPreferenceUtil.receiveData(context, "commparam", ""));
        params.put("timestamp", (String) SharedPreferenceUtil.receiveData(context, "token", ""));
        Request request = netRequest.doPostRequest(context, new StringBuffer(myApplication.getURLNEW()).append(Url.SpellUserInfo).toString(), params);
        Call call = httpClient.newCall(request);
        // enqueue returns at once; the callback receives the response or the failure later.
        call.enqueue(loginCallBack);
        return call;
    }

    public Call spellCheck(BaseCallback loginCallBack) {
        RequestParams params = new RequestParams();
        params.put("commparam", (String) SharedPreferenceUtil.receiveData(context, "commparam", ""));
        params.put("timestamp", (String) SharedPreferenceUtil.receiveData(context, "token", ""));
        Request request = netRequest.doPostRequest(context, new StringBuffer(myApplication.getURLNEW()).append(Url.SpellCheck).toString(), params);
        Call call = httpClient.newCall(request);
        call.enqueue(loginCallBack);
        return call;
    }

    public Call spellAdver(BaseCallback baseCallback) {
        RequestParams params = new RequestParams();
        params.put("commparam", (String) SharedPreferenceUtil.receiveData(context, "commparam", ""));
        params.put("timestamp", (String) SharedPreferenceUtil.receiveData(context, "token", ""));
        Request request = netRequest.doPostRequest(context, new StringBuffer(myApplication.getURLNEW()).append(Url.SpellAdver).toString(), params);
        Call call = httpClient.newCall(request);
        call.enqueue(baseCallback);
        return call;
    }

    /**
     * Also sends the banner's material id, app page and app params, using an empty string whenever
     * StringUtils.isEmpty reports a value empty; adversementBean itself is dereferenced, so it
     * must not be null.
     */
    public Call VertifyBanner(BaseCallback baseCallback, AdversementBean adversementBean) {
        RequestParams params = new RequestParams();
        params.put("commparam", (String) SharedPreferenceUtil.receiveData(context, "commparam", ""));
        params.put("timestamp", (String) SharedPreferenceUtil.receiveData(context, "token", ""));
        params.put("m_id", StringUtils.isEmpty(adversementBean.getMaterial_id()) ? "" : adversementBean.getMaterial_id());
        params.put("m_app_page", StringUtils.isEmpty(adversementBean.getMaterial_app_page()) ? "" : adversementBean.getMaterial_app_page());
        params.put("m_app_params", StringUtils.isEmpty(adversementBean.getMaterial_app_params()) ? "" : adversementBean.getMaterial_app_params());
        Request request = netRequest.doPostRequest(context, new StringBuffer(myApplication.getURLNEW()).append(Url.VertifyBanner).toString(), params);
        Call call = httpClient.newCall(request);
        call.enqueue(baseCallback);
        return call;
    }
}
