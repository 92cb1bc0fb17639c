/*
 * Builds and sends the home screen's HTTP POST requests for HomeContract's presenter. Each method
 * fills a RequestParams with the stored "commparam" value and the stored token under the key
 * "timestamp", each defaulting to an empty string, then adds its own fields. It appends an
 * endpoint path from Url to a base address from myApplication and lets netRequest.doPostRequest
 * build the request. The request is enqueued on httpClient with the caller's BaseCallback, so it
 * runs asynchronously, and the Call is returned at once for the caller to keep. getRed and
 * getNotice use myApplication.getURL; the rest use getURLNEW.
 */
package com.velbelio.lizhifu.fragment.main.newhome;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.velbelio.lizhifu.base.BaseModel;
import com.velbelio.lizhifu.bean.AdversementBean;
import com.velbelio.lizhifu.utils.GDLocationUtil;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.BaseCallback;
import com.velbelio.lizhifu.utils.net.RequestParams;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.utils.net.netRequest;

import okhttp3.Call;
import okhttp3.Request;

public  class HomeMode extends BaseModel {
    private Context context;
    /**
     * Last position reported by GDLocationUtil. The location listener writes these fields, and
     * getBelowShops reads them when building its parameters; both start at 0.0.
     */
    private double mLatitude;
    private double mLongitude;

    public HomeMode(Context mcontext) {
        super(mcontext);
        this.context = mcontext;
    }


    /**
     * Grid request with only the shared fields. Its endpoint path is also the key the presenter
     * uses to cache the reply.
     */
    public Call  getGirdData(BaseCallback callback){
        RequestParams params=new RequestParams();

        String str = (String) SharedPreferenceUtil.receiveData(context,"commparam","");
        params.put("commparam",str);
        String token = (String) SharedPreferenceUtil.receiveData(context,"token","");
        params.put("timestamp",token);

        StringBuffer stringBuffer=new StringBuffer();
        stringBuffer.append(myApplication.getURLNEW());
        stringBuffer.append(Url.GetHomeApplications);
        String com=stringBuffer.toString();
        Request request=netRequest.doPostRequest(context,com,params);
        Call call=httpClient.newCall(request);
        call.enqueue(callback);

        return  call;
    }
    /**
     * Banner request with only the shared fields; the presenter parses the reply's "data" array
     * into AdversementBean items.
     */
    public Call  getMiddleBanner(BaseCallback callback){
        RequestParams params=new RequestParams();

        String str = (String) SharedPreferenceUtil.receiveData(context,"commparam","");
        params.put("commparam",str);
        String token = (String) SharedPreferenceUtil.receiveData(context,"token","");
        params.put("timestamp",token);

        StringBuffer stringBuffer=new StringBuffer();
        stringBuffer.append(myApplication.getURLNEW());
        stringBuffer.append(Url.HomeBanner);
        String com=stringBuffer.toString();
        Request request=netRequest.doPostRequest(context,com,params);
        Call call=httpClient.newCall(request);
        call.enqueue(callback);

        return  call;
    }
    /**
     * Asks GDLocationUtil for a position, then immediately builds the params from mLatitude and
     * mLongitude. If the listener has not run by then, the coordinates from an earlier call, or
     * 0.0 on the first call, are sent.
     */
    public Call  getBelowShops(BaseCallback callback,int PAGE,String citys,final int type){
        GDLocationUtil.getLocation(new GDLocationUtil.MyLocationListener() {
            @Override
            public void result(AMapLocation location) {
                mLongitude = location.getLongitude();
                mLatitude = location.getLatitude();

            }
        });
        // The page number is sent as its decimal text, so 3 becomes "3"; type is converted the
        // same way.
        String page = String.valueOf(PAGE);
        RequestParams params=new RequestParams();
        String str = (String) SharedPreferenceUtil.receiveData(context,"commparam","");
        params.put("commparam",str);
        String token = (String) SharedPreferenceUtil.receiveData(context,"token","");
        params.put("timestamp",token);
        params.put("pagenow",page);
      // The city text is sent as given under "city_like".
      params.put("city_like",citys);
        params.put("u_latitude",String.valueOf(mLatitude));
        params.put("u_longitude",String.valueOf(mLongitude));
        params.put("type",String.valueOf(type));
        StringBuffer stringBuffer=new StringBuffer();
        stringBuffer.append(myApplication.getURLNEW());
        stringBuffer.append(Url.HomeBelowShops);
        String com=stringBuffer.toString();
        Request request=netRequest.doPostRequest(context,com,params);
        Call call=httpClient.newCall(request);
        call.enqueue(callback);

        return  call;
    }

    /**
     * Reward request with only the shared fields, sent to the getURL base address.
     */
    public Call  getRed(BaseCallback callback){
        RequestParams params=new RequestParams();

        String str = (String) SharedPreferenceUtil.receiveData(context,"commparam","");
        params.put("commparam",str);
        String token = (String) SharedPreferenceUtil.receiveData(context,"token","");
        params.put("timestamp",token);

        StringBuffer stringBuffer=new StringBuffer();
        stringBuffer.append(myApplication.getURL());
        stringBuffer.append(Url.Red);
        String com=stringBuffer.toString();
        Request request=netRequest.doPostRequest(context,com,params);
        Call call=httpClient.newCall(request);
        call.enqueue(callback);

        return  call;
    }
    public Call  getNotice(BaseCallback callback){
        RequestParams params=new RequestParams();

        String str = (String) SharedPreferenceUtil.receiveData(context,"commparam","");
        params.put("commparam",str);
        String token = (String) SharedPreferenceUtil.receiveData(context,"token","");
        params.put("timestamp",token);

        StringBuffer stringBuffer=new StringBuffer();
        stringBuffer.append(myApplication.getURL());
        stringBuffer.append(Url.Notice);
        String com=stringBuffer.toString();
        Request request=netRequest.doPostRequest(context,com,params);
        Call call=httpClient.newCall(request);
        call.enqueue(callback);

        return  call;
    }
    /**
     * News request with only the shared fields; the presenter parses the reply's "data" array into
     * MessageBean items.
     */
    public Call  getNewsDynamic(BaseCallback callback){
        RequestParams params=new RequestParams();


        String str = (String) SharedPreferenceUtil.receiveData(context,"commparam","");
        params.put("commparam",str);
        String token = (String) SharedPreferenceUtil.receiveData(context,"token","");
        params.put("timestamp",token);

        StringBuffer stringBuffer=new StringBuffer();
        stringBuffer.append(myApplication.getURLNEW());
        stringBuffer.append(Url.NewsDynamic);
        String com=stringBuffer.toString();
        Request request=netRequest.doPostRequest(context,com,params);
        Call call=httpClient.newCall(request);
        call.enqueue(callback);

        return  call;
    }
    /**
     * bean must be non-null, because its getters are called directly. Each material field that
     * StringUtils.isEmpty reports as empty is replaced by an empty string, so all three keys are
     * always sent. Example: a bean with only material_id set sends m_id plus empty m_app_page and
     * m_app_params.
     */
    public Call VertifyBanner(BaseCallback callback,AdversementBean bean){
        RequestParams requestParams=new RequestParams();
        String str = (String) SharedPreferenceUtil.receiveData(context,"commparam","");
        requestParams.put("commparam",str);
        String token = (String) SharedPreferenceUtil.receiveData(context,"token","");
        requestParams.put("timestamp",token);

        requestParams.put("m_id",!StringUtils.isEmpty(bean.getMaterial_id())?bean.getMaterial_id():"");
        requestParams.put("m_app_page",!StringUtils.isEmpty(bean.getMaterial_app_page())?bean.getMaterial_app_page():"");
        requestParams.put("m_app_params",!StringUtils.isEmpty(bean.getMaterial_app_params())?bean.getMaterial_app_params():"");
        StringBuffer stringBuffer=new StringBuffer();
        stringBuffer.append(myApplication.getURLNEW()).append(Url.VertifyBanner);
        String url=stringBuffer.toString();
        Request request= netRequest.doPostRequest(context,url,requestParams);
        Call call=httpClient.newCall(request);
        call.enqueue(callback);



        return  call;

    }
    /**
     * Sends appId as given, or an empty string when StringUtils.isEmpty reports it as empty.
     */
    public Call jumpApplication(BaseCallback callback,String appId){
        RequestParams requestParams=new RequestParams();
        String str = (String) SharedPreferenceUtil.receiveData(context,"commparam","");
        requestParams.put("commparam",str);
        String token = (String) SharedPreferenceUtil.receiveData(context,"token","");
        requestParams.put("timestamp",token);
        requestParams.put("appId",StringUtils.isEmpty(appId)?"":appId);


        StringBuffer stringBuffer=new StringBuffer();
        stringBuffer.append(myApplication.getURLNEW()).append(Url.ApplicatonJump);
        String url=stringBuffer.toString();
        Request request= netRequest.doPostRequest(context,url,requestParams);
        Call call=httpClient.newCall(request);
        call.enqueue(callback);


        return  call;
    }
    /**
     * Posts to the same path as jumpApplication, but carries the key "ids" instead of "appId"; an
     * empty ids value is sent as an empty string.
     */
    public Call clickApplication(BaseCallback callback,String ids){
        RequestParams requestParams=new RequestParams();

        String str = (String) SharedPreferenceUtil.receiveData(context,"commparam","");
        requestParams.put("commparam",str);
        String token = (String) SharedPreferenceUtil.receiveData(context,"token","");
        requestParams.put("timestamp",token);
        requestParams.put("ids",StringUtils.isEmpty(ids)?"":ids);


        StringBuffer stringBuffer=new StringBuffer();
        stringBuffer.append(myApplication.getURLNEW()).append(Url.ApplicatonJump);
        String url=stringBuffer.toString();
        Request request= netRequest.doPostRequest(context,url,requestParams);
        Call call=httpClient.newCall(request);
        call.enqueue(callback);
        return  call;

    }




}
