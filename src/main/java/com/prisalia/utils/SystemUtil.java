/*
 * Reads and writes typed values in one private preferences file named by Constant.TAG.
 */
package com.prisalia.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置存取
 */
public class SystemUtil {

    static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(Constant.TAG, Context.MODE_PRIVATE);
    }

    /**
     * Booleans and Integers keep their type. Anything else, including null and Long, is stored as
     * its String.valueOf text, so null becomes "null".
     */
    public static void savePrefs(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply() writes asynchronously: the in-memory value is visible at once, but the disk
        // write may lag.
        editor.apply();
    }

    public static String loadOptionString(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    /**
     * Reading a key under a different type than it was saved with throws ClassCastException.
     */
    public static int loadOptionInt(Context context, String key, int defValue) {
        return getPrefs(context).getInt(key, defValue);
    }

    public static boolean loadOptionBoolean(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }
}
