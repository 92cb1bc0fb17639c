/*
 * Builds and enqueues the POST requests behind the user-center presenter: user info, banner list
 * and banner verification. Each method reads commparam and the stored token from
 * SharedPreferences, posts them with netRequest.doPostRequest, enqueues the OkHttp Call with the
 * given BaseCallback and returns the Call to the caller.
 */
package com.velbelio.lizhifu.fragment.main.newusercenter;

import android.content.Context;

import com.velbelio.lizhifu.base.BaseModel;
import com.velbelio.lizhifu.bean.AdversementBean;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.Trace;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.BaseCallback;
import com.velbelio.lizhifu.utils.net.RequestParams;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.utils.net.netRequest;

import okhttp3.Call;
import okhttp3.Request;

public class UserCenterMode extends BaseModel {
    private Context context;
    public UserCenterMode(Context context) {
        super(context);
        this.context=context;
    }

    public Call getUser(BaseCallback baseCallback){
        RequestParams params=new RequestParams();
        // commparam is whatever the last successful getUserInfo saved, with an empty string as the
        // default argument. The timestamp field is filled from the stored token value.
        params.put("commparam", (String) SharedPreferenceUtil.receiveData(context, "commparam", ""));
        params.put("timestamp", (String) SharedPreferenceUtil.receiveData(context, "token", ""));

        // getUser builds its URL on getURL, while the banner and verify requests use getURLNEW.
        Request request= netRequest.doPostRequest(context,new StringBuffer(myApplication.getURL())
                .append(Url.User).toString(),params);
        Call call= httpClient.newCall(request);
        // enqueue returns at once, and OkHttp runs the callback later on one of its worker
        // threads.
        call.enqueue(baseCallback);
        return call;
    }

    public Call getBanner(BaseCallback baseCallback){
        RequestParams params=new RequestParams();
        params.put("commparam", (String) SharedPreferenceUtil.receiveData(context, "commparam", ""));
        params.put("timestamp", (String) SharedPreferenceUtil.receiveData(context, "token", ""));

        Request request= netRequest.doPostRequest(context,new StringBuffer(myApplication.getURLNEW())
                .append(Url.UserCenterBanner).toString(),params);
        // Logs the full banner URL under the tag ownbanner.
        Trace.e("ownbanner",new StringBuffer(myApplication.getURLNEW())
                .append(Url.UserCenterBanner).toString());
        Call call= httpClient.newCall(request);
        call.enqueue(baseCallback);
        return call;
    }

    public Call VertifyBanner(BaseCallback baseCallback, AdversementBean adversementBean) {

        RequestParams params = new RequestParams();
        params.put("commparam", (String) SharedPreferenceUtil.receiveData(context, "commparam", ""));
        params.put("timestamp", (String) SharedPreferenceUtil.receiveData(context, "token", ""));
        // When StringUtils.isEmpty reports a material field empty, an empty string is sent in its
        // place instead of the getter's value.
        params.put("m_id", !StringUtils.isEmpty(adversementBean.getMaterial_id()) ? adversementBean.getMaterial_id() : "");
        params.put("m_app_page", !StringUtils.isEmpty(adversementBean.getMaterial_app_page()) ? adversementBean.getMaterial_app_page() : "");
        params.put("m_app_params", !StringUtils.isEmpty(adversementBean.getMaterial_app_params()) ? adversementBean.getMaterial_app_params() : "");

        Request request = netRequest.doPostRequest(context, new StringBuffer(myApplication.getURLNEW())
                .append(Url.VertifyBanner).toString(), params);
        Call call = httpClient.newCall(request);
        call.enqueue(baseCallback);
        return call;
    }
}
