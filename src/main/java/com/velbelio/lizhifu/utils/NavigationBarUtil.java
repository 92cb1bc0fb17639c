/*
 * Reads the framework's own navigation bar flag and height by resource name; an id of 0 means the
 * resource was not found.
 */
package com.velbelio.lizhifu.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * 虚拟导航栏
 */
public class NavigationBarUtil {

    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        // The height is in pixels, and 0 when the dimen is absent.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
