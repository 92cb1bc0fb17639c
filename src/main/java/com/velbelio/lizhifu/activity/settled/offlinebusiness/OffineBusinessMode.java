/*
 * Builds and sends the network requests for offline-merchant signup: submitting the signup data,
 * fetching the merchant category list and fetching the current user's merchant details. Each
 * method fills RequestParams and turns them into an OkHttp Request against the base URL plus a Url
 * path. It then enqueues the request on the inherited client and returns the Call, so results
 * arrive only through the supplied BaseCallback.
 */
package com.velbelio.lizhifu.activity.settled.offlinebusiness;

import android.content.Context;

import com.velbelio.lizhifu.base.BaseModel;
import com.velbelio.lizhifu.bean.MyMerchantDetailsBean;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.net.BaseCallback;
import com.velbelio.lizhifu.utils.net.RequestParams;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.utils.net.netRequest;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 线下商家入驻页面的数据请求
 */

public class OffineBusinessMode extends BaseModel {
    /**
     * Kept so each request can read stored preferences and build its Request; the same context is
     * also handed to the superclass.
     */
    private Context context;
    public OffineBusinessMode(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 提交线下商家入驻资料
     */
    public Call SendofflineBusiness(BaseCallback callback,MyMerchantDetailsBean merchantDetailsBean){
        // The two common identity values come first, both read from stored preferences with an
        // empty-string default; the timestamp field is filled from the "token" key. The remaining
        // fields are copied straight from the bean.
        RequestParams params = new RequestParams();
        params.put("commparam",(String) SharedPreferenceUtil.receiveData(context, "commparam", ""));
        params.put("timestamp",(String) SharedPreferenceUtil.receiveData(context, "token", ""));
        params.put("p_phone", merchantDetailsBean.getP_phone());//填写人，推荐人
        params.put("m_name", merchantDetailsBean.getM_name());//商家昵称 名字
        params.put("phone", merchantDetailsBean.getPhone());//商家手机
        params.put("typeid", merchantDetailsBean.getTypeid());//类别 商家类型
        params.put("province", merchantDetailsBean.getProvince());//省份
        params.put("city", merchantDetailsBean.getCity());//城市
        params.put("county", merchantDetailsBean.getCounty());//地区
        params.put("site", merchantDetailsBean.getSite());//详细地址
        params.put("merchant_longitude", merchantDetailsBean.getMerchant_longitude());//位于经度
        params.put("merchant_latitude", merchantDetailsBean.getMerchant_latitude());//位于纬度
        // Enqueue is asynchronous: the method returns at once and the callback runs when the
        // response or failure arrives; the returned Call can be used to cancel it.
        Request request = netRequest.doPostRequest(context, new StringBuffer(myApplication.getURL())
                .append(Url.OfflineBusinsessSettled).toString(), params);
        Call call = httpClient.newCall(request);
        call.enqueue(callback);
        return call;

    }

    /**
     * 查询商家分类列表
     */
    public Call getShlist(BaseCallback callback){
        // The category list is a GET with no parameters, not even the two stored identity values
        // the other requests send.
        RequestParams params = new RequestParams();
        Request request = netRequest.doGetRequest(context, new StringBuffer(myApplication.getURL())
                .append(Url.ListSh).toString(), params);
        Call call = httpClient.newCall(request);
        call.enqueue(callback);
        return call;
    }
    /**
     * 我的商家详情查询
     */
    public Call getShDetail(BaseCallback callback){
        // No merchant id is passed; the request carries just the two stored identity values.
        RequestParams params = new RequestParams();
        params.put("commparam",(String) SharedPreferenceUtil.receiveData(context, "commparam", ""));
        params.put("timestamp",(String) SharedPreferenceUtil.receiveData(context, "token", ""));
        Request request = netRequest.doPostRequest(context, new StringBuffer(myApplication.getURL())
                .append(Url.MyMerchantDetails).toString(), params);
        Call call = httpClient.newCall(request);
        call.enqueue(callback);
        return call;
    }
}
