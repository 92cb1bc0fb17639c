/*
 * Replaces AMapLocationClient under Robolectric so location works on the JVM. setFix stores one
 * static fix shared by every client, setLocationListener keeps the listener, and startLocation
 * posts that fix to it on the main looper. The other methods do nothing, so a test must call
 * setFix before a screen calls startLocation.
 */
package com.velbelio.lizhifu.jobs.home;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Test host: AMap gives no fix on the JVM; here each startLocation delivers the fix a test sets. */
@Implements(AMapLocationClient.class)
public class ShadowLocationClient {

    /**
     * Static so a fix set in a test's setUp reaches clients the app creates later; stays null
     * until setFix is called.
     */
    private static AMapLocation fix;
    private AMapLocationListener listener;

    /** The fix delivered from now on (city "广州市", district "天河区" and so on). */
    public static void setFix(String city, String district, double latitude, double longitude) {
        fix = new AMapLocation("gps");
        fix.setCity(city);
        fix.setDistrict(district);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // Error code 0 marks the fix as a successful one.
        fix.setErrorCode(0);
    }

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void setLocationOption(AMapLocationClientOption option) {
    }

    @Implementation
    protected void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected void startLocation() {
        // Captured now, so a later setFix does not change a delivery already posted.
        final AMapLocation location = fix;
        // Without a fix or a listener nothing is posted and no callback ever arrives.
        if (location != null && listener != null) {
            // Posting instead of calling directly delivers the fix after startLocation returns,
            // the next time the main looper runs.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onLocationChanged(location);
                }
            });
        }
    }

    @Implementation
    protected void onDestroy() {
    }
}
