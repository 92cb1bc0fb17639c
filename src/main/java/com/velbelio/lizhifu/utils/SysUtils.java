/*
 * Converts dp to whole pixels and reads the screen width from display metrics.
 */
package com.velbelio.lizhifu.utils;

import android.content.Context;

public class SysUtils {

    public static int Dp2Px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to nearest: 10dp at density 2.75 is 27.5, giving 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return Dp2Px(context, dp);
    }

    //屏幕宽度（像素）
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
