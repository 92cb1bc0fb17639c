/*
 * Returns the device's ANDROID_ID, turning a null lookup into an empty string so callers never get
 * null.
 */
package com.velbelio.lizhifu.utils;

import android.content.Context;
import android.provider.Settings;

public class MacUtil {

    //设备标识（dev_code）
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
