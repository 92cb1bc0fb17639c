/*
 * Builds and sends the two offline-payment POST requests, one for payment info and one for order
 * creation, using the httpClient and base URL that BaseModel supplies. Each method fills
 * RequestParams with the stored commparam and token and adds its own fields. It then enqueues the
 * call with the caller's BaseCallback and returns the Call so the presenter can keep it.
 */
package com.velbelio.lizhifu.activity.relatedpayment.offlinetransfer;

import android.content.Context;

import com.velbelio.lizhifu.base.BaseModel;
import com.velbelio.lizhifu.bean.MyMerchantDetailsBean;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.BaseCallback;
import com.velbelio.lizhifu.utils.net.RequestParams;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.utils.net.netRequest;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 离线付款接口
 */

public class OfflineTransferMode extends BaseModel {

    private Context context;

    public OfflineTransferMode(Context context) {
        super(context);
        this.context = context;
    }

    public Call getPayinfo(BaseCallback callback, String productId, String sid) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("commparam", (String) SharedPreferenceUtil.receiveData(context, "commparam", ""));
        // The stored token is sent under the "timestamp" key, as in the other requests of this
        // flow.
        requestParams.put("timestamp", (String) SharedPreferenceUtil.receiveData(context, "token", ""));
        requestParams.put("product_id", productId);
        // source is always sent as "1".
        requestParams.put("source", "1");
        requestParams.put("sid", sid);

        // The URL is the base URL plus Url.Payinfo; enqueue is asynchronous, so the Call returns
        // before any response arrives.
        Request request = netRequest.doPostRequest(context, new StringBuffer(myApplication.getURL()).append(Url.Payinfo).toString(),
                requestParams);
        Call call = httpClient.newCall(request);
        call.enqueue(callback);
        return call;
    }


    public Call commitOrder(BaseCallback callback, MyMerchantDetailsBean merchantDetailsBean, String Quan, String sjquan,
                            String sid, String amount, String zflb, String zftype, String pwd) {

        RequestParams requestParams = new RequestParams();
        requestParams.put("commparam", (String) SharedPreferenceUtil.receiveData(context, "commparam", ""));
        requestParams.put("timestamp", (String) SharedPreferenceUtil.receiveData(context, "token", ""));
        // merchantDetailsBean must be non-null, because every getter below is called on it.
        requestParams.put("p_phone", merchantDetailsBean.getP_phone());
        requestParams.put("m_name", merchantDetailsBean.getM_name());
        requestParams.put("phone", merchantDetailsBean.getPhone());
        requestParams.put("typeid", merchantDetailsBean.getTypeid());
        requestParams.put("province", merchantDetailsBean.getProvince());
        requestParams.put("city", merchantDetailsBean.getCity());
        requestParams.put("county", merchantDetailsBean.getCounty());
        requestParams.put("site", merchantDetailsBean.getSite());
        requestParams.put("merchant_longitude", merchantDetailsBean.getMerchant_longitude());
        requestParams.put("merchant_latitude", merchantDetailsBean.getMerchant_latitude());

        // The personal coupon value goes out as "grquan"; it and sjquan are sent only when
        // non-empty.
        if (!StringUtils.isEmpty(Quan)) {
            requestParams.put("grquan", Quan);
        }
        if (!StringUtils.isEmpty(sjquan)) {
            requestParams.put("sjquan", sjquan);
        }
        requestParams.put("sid", sid);
        requestParams.put("amount", amount);
        requestParams.put("zflb", zflb);
        requestParams.put("zftype", zftype);
        // The password is sent only as its MD5 digest under "mm", and only when one was given.
        if (!StringUtils.isEmpty(pwd)) {
            requestParams.put("mm", StringUtils.MD5(pwd));
        }

        Request request = netRequest.doPostRequest(context, new StringBuffer(myApplication.getURL()).append(Url.CreateOrder).toString(),
                requestParams);
        Call call = httpClient.newCall(request);
        call.enqueue(callback);
        return call;


    }


}
