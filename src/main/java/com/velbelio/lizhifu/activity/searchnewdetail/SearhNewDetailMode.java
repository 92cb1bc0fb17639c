/*
 * Builds and sends the POST requests for the search-detail screen: one for goods by name, one for
 * nearby shops by keyword, city and position. Each method fills RequestParams from stored
 * preferences plus the page and keyword, and joins the application base URL with an endpoint
 * constant. It then enqueues the OkHttp call asynchronously with the given callback and returns
 * the Call, which can be cancelled. Location tracking is initialised in the constructor so
 * getshopList can ask for a position later.
 */
package com.velbelio.lizhifu.activity.searchnewdetail;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.velbelio.lizhifu.base.BaseModel;
import com.velbelio.lizhifu.utils.GDLocationUtil;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.net.BaseCallback;
import com.velbelio.lizhifu.utils.net.RequestParams;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.utils.net.netRequest;

import okhttp3.Call;
import okhttp3.Request;

public class SearhNewDetailMode extends BaseModel {
    private Context context;

    public SearhNewDetailMode(Context context) {
        super(context);
        this.context = context;
        GDLocationUtil.init(context);
    }
    /**
     * Last position stored by the location listener. Both fields stay 0.0, the double default,
     * until a result has been stored.
     */
    private double mLatitude;
    private double mLongitude;

    public Call getcommondityList(BaseCallback callback, String page, String keywords) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("commparam", (String) SharedPreferenceUtil.receiveData(context, "commparam", ""));
        // The timestamp parameter is filled from the stored token entry. Missing preference
        // entries are sent as empty strings.
        requestParams.put("timestamp", (String) SharedPreferenceUtil.receiveData(context, "token", ""));
        requestParams.put("page", page);
        requestParams.put("name", keywords);
        // The base URL comes from the application and the endpoint constant is appended to it.
        String url = new StringBuffer(myApplication.getURL()).append(Url.SearchGoodNew).toString();
        Request request = netRequest.doPostRequest(context, url, requestParams);
        Call call = httpClient.newCall(request);
        call.enqueue(callback);
        return call;
    }
    public Call getshopList(BaseCallback callback, String page, String keywords) {
        // The listener only updates the fields. The request below reads them as they stand when
        // the parameters are built.
        GDLocationUtil.getLocation(new GDLocationUtil.MyLocationListener() {
            @Override
            public void result(AMapLocation location) {
                mLongitude = location.getLongitude();
                mLatitude = location.getLatitude();
            }
        });
        RequestParams requestParams = new RequestParams();
        requestParams.put("commparam", (String) SharedPreferenceUtil.receiveData(context, "commparam", ""));
        requestParams.put("timestamp", (String) SharedPreferenceUtil.receiveData(context, "token", ""));
        // A missing city falls back to 深圳 and a missing up_below to below.
        requestParams.put("city_like", (String) SharedPreferenceUtil.receiveData(context, "city", "深圳"));//city
        requestParams.put("up_below", (String) SharedPreferenceUtil.receiveData(context, "up_below", "below"));//up_below
        requestParams.put("u_latitude", String.valueOf(mLatitude));
        requestParams.put("u_longitude", String.valueOf(mLongitude));
        // The shop endpoint takes the page as pagenow and the keyword as q, while the goods
        // request uses page and name.
        requestParams.put("pagenow", page);
        requestParams.put("q", keywords);
        String url = new StringBuffer(myApplication.getURL()).append(Url.Search).toString();
        Request request = netRequest.doPostRequest(context, url, requestParams);
        Call call = httpClient.newCall(request);
        call.enqueue(callback);
        return call;
    }
}
