/*
 * Builds and sends the asynchronous HTTP calls behind editing an offline merchant: loading its
 * current details, fetching the category list, uploading an image and submitting the edited
 * details. Each method fills a RequestParams and has netRequest turn it into an OkHttp Request for
 * the base URL from myApplication plus an endpoint from Url. It then enqueues that request on
 * httpClient and returns the Call at once. Results arrive later through the passed BaseCallback,
 * not as a return value.
 */
package com.velbelio.lizhifu.activity.modificationmerchant.modificationbaseoffinemerchant;

import android.content.Context;

import com.velbelio.lizhifu.base.BaseModel;
import com.velbelio.lizhifu.bean.MyMerchantDetailsBean;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.net.BaseCallback;
import com.velbelio.lizhifu.utils.net.RequestParams;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.utils.net.netRequest;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;

public class ModificationBaseOffineMode extends BaseModel {

    /**
     * Kept for the SharedPreferenceUtil reads and for netRequest, which both take a Context on
     * every call.
     */
    private Context context;

    public ModificationBaseOffineMode(Context context) {
        super(context);
        this.context = context;
    }


    /**
     * Copies the merchant fields out of the bean into the POST form when the request is built, so
     * later edits to the bean do not change this request. The merchant id goes under the key mid.
     */
    public Call Modificationoffline(BaseCallback baseCallback, MyMerchantDetailsBean myMerchantDetailsBean) {
        RequestParams requestParams = new RequestParams();
        // Session fields come from shared preferences, with an empty-string default when nothing
        // is stored. The value stored under token is sent under the key timestamp.
        requestParams.put("commparam", (String) SharedPreferenceUtil.receiveData(context, "commparam", ""));
        requestParams.put("timestamp", (String) SharedPreferenceUtil.receiveData(context, "token", ""));
        requestParams.put("mid", myMerchantDetailsBean.getMerchant_id());
        requestParams.put("phone", myMerchantDetailsBean.getPhone());
        requestParams.put("m_name", myMerchantDetailsBean.getM_name());
        requestParams.put("master_name", myMerchantDetailsBean.getMaster_name());
        requestParams.put("typeid", myMerchantDetailsBean.getTypeid());
        requestParams.put("province", myMerchantDetailsBean.getProvince());
        requestParams.put("city", myMerchantDetailsBean.getCity());
        requestParams.put("county", myMerchantDetailsBean.getCounty());
        requestParams.put("site", myMerchantDetailsBean.getSite());
        requestParams.put("merchant_longitude", myMerchantDetailsBean.getMerchant_longitude());
        requestParams.put("merchant_latitude", myMerchantDetailsBean.getMerchant_latitude());
        requestParams.put("business_license", myMerchantDetailsBean.getBusiness_license());
        requestParams.put("shop_front", myMerchantDetailsBean.getShop_front());
        requestParams.put("thumb", myMerchantDetailsBean.getThumb());
        requestParams.put("sh_show_photo",myMerchantDetailsBean.getSh_show_photo());

        // The endpoint path is appended to the current base URL, so changing the URL in
        // myApplication changes the host for each call here.
        Request request = netRequest.doPostRequest(context, new StringBuffer(myApplication.getURL()).append(Url.OfflineBusinessMotify).toString(), requestParams);
        Call modifycall = httpClient.newCall(request);
        // OkHttp's enqueue runs the request on its dispatcher and returns immediately; the
        // returned Call can be used to cancel it.
        modifycall.enqueue(baseCallback);
        return modifycall;
    }

    /**
     * Sends a GET with an empty parameter set, so unlike the other calls here it carries neither
     * session field.
     */
    public Call getShlist(BaseCallback baseCallback) {
        RequestParams requestParams = new RequestParams();
        Request request = netRequest.doGetRequest(context, new StringBuffer(myApplication.getURL()).append(Url.ListSh).toString(), requestParams);
        Call getshlistcall = httpClient.newCall(request);
        getshlistcall.enqueue(baseCallback);
        return getshlistcall;
    }

    /**
     * Carries only the two session fields and no merchant id.
     */
    public Call getBaseOffline(BaseCallback baseCallback) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("commparam", (String) SharedPreferenceUtil.receiveData(context, "commparam", ""));
        requestParams.put("timestamp", (String) SharedPreferenceUtil.receiveData(context, "token", ""));
        Request request = netRequest.doPostRequest(context, new StringBuffer(myApplication.getURL()).append(Url.MyMerchantDetails).toString(), requestParams);
        Call myoffinecall = httpClient.newCall(request);
        myoffinecall.enqueue(baseCallback);
        return myoffinecall;
    }

    /**
     * The file and parameterField are passed through to netRequest.upLoadImgFile together with the
     * session fields.
     */
    public Call upLoadImg(BaseCallback basecallback, File file, String parameterField) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("commparam", (String) SharedPreferenceUtil.receiveData(this.context, "commparam", ""));
        requestParams.put("timestamp", (String) SharedPreferenceUtil.receiveData(this.context, "token", ""));
        // Images go to a separate upload host, chosen by whether the debug service is active
        Request request = netRequest.upLoadImgFile(this.context, new StringBuffer().append(myApplication.getURL().equals(Url.SERVICE_DEBUG) ? Url.SERVICE_IMGDEBUG:Url.UPIMGDATA).append(Url.ToMerchantImg).toString(), file, parameterField, requestParams);
        Call upImgCall = httpClient.newCall(request);
        upImgCall.enqueue(basecallback);
        return upImgCall;
    }

}
