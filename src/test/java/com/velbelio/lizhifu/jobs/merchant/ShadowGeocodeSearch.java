/*
 * Stands in for the AMap geocoder under Robolectric: every address lookup is answered with the
 * same single point, delivered later on the main looper, much as the real asynchronous call
 * returns before its answer. The listener must be set with setOnGeocodeSearchListener before the
 * main looper runs the posted answer. Tests can read the static lastQuery to see what was asked.
 */
package com.velbelio.lizhifu.jobs.merchant;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;

/** Test-only: AMap's geocoder answers every address with one point (it can't reach its service here). */
@Implements(GeocodeSearch.class)
public class ShadowGeocodeSearch {
    /**
     * Static, so it holds the query of the latest call on any instance; nothing here clears it
     * between tests.
     */
    static GeocodeQuery lastQuery;
    private GeocodeSearch.OnGeocodeSearchListener listener;

    /**
     * Left empty so none of the real geocoder's setup runs.
     */
    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void setOnGeocodeSearchListener(GeocodeSearch.OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected void getFromLocationNameAsyn(final GeocodeQuery query) {
        lastQuery = query;
        // Posting rather than calling the listener directly means the answer only arrives once the
        // test idles the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GeocodeAddress address = new GeocodeAddress();
                address.setLatLonPoint(new LatLonPoint(30.25, 120.15));
                listener.onGeocodeSearched(new GeocodeResult(query, Collections.singletonList(address)), 1000);
            }
        });
    }
}
