/*
 * Logs any object at error level; String.valueOf prints a null message as "null".
 */
package com.velbelio.lizhifu.utils;

import android.util.Log;

public class Trace {
    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
