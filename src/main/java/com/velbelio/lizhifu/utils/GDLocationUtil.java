/*
 * Wraps one shared location client. init configures it for single high-accuracy fixes with
 * address, getLocation stores a listener and starts a fix, and the client callback passes the
 * first successful result to that listener. init must run before getLocation, and destroy releases
 * both the client and any pending listener.
 */
package com.velbelio.lizhifu.utils;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 高德定位：每次getLocation定位一次，成功后把结果交给传入的回调
 */
public class GDLocationUtil {
    private static AMapLocationClient mLocationClient;
    private static MyLocationListener mListener;

    public interface MyLocationListener {
        void result(AMapLocation location);
    }

    public static void init(Context context) {
        // Repeat calls keep the existing client, so each screen can call init without rebuilding
        // it.
        if (mLocationClient != null) {
            return;
        }
        mLocationClient = new AMapLocationClient(context.getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        mLocationClient.setLocationOption(option);
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // Results with a nonzero error code are dropped and leave the listener pending.
                // Clearing the listener before the call means each getLocation gets at most one
                // result.
                if (location != null && location.getErrorCode() == 0 && mListener != null) {
                    MyLocationListener listener = mListener;
                    mListener = null;
                    listener.result(location);
                }
            }
        });
    }

    public static void getLocation(MyLocationListener listener) {
        mListener = listener;
        mLocationClient.startLocation();
    }

    public static void destroy() {
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        mListener = null;
    }
}
