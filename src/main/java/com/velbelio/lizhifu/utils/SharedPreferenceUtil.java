/*
 * Wraps the private config preferences file. Values go in as Boolean or String, and other objects
 * are serialized and stored as Base64 text under a String key. Reads choose the type from the
 * default value, so a key must be written and read with the same kind of value.
 */
package com.velbelio.lizhifu.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.velbelio.lizhifu.bean.UserinfoBean;
import com.velbelio.lizhifu.utils.net.GsonUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 本地存储，值的类型由传入的值（读取时由默认值）决定：Boolean或String
 */
public class SharedPreferenceUtil {
    private static final String FILE_NAME = "config";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void sendData(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSp(context).edit();
        // Anything that isn't a Boolean is cast to String, so other types throw
        // ClassCastException.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, (String) value);
        }
        // apply writes to disk in the background, so the call returns before the file is saved.
        editor.apply();
    }

    public static Object receiveData(Context context, String key, Object defValue) {
        if (defValue instanceof Boolean) {
            return getSp(context).getBoolean(key, (Boolean) defValue);
        }
        return getSp(context).getString(key, (String) defValue);
    }

    public static void clearData(Context context, String key) {
        getSp(context).edit().remove(key).apply();
    }

    //登录和刷新资料时以json存在"userinfo"
    public static UserinfoBean getUserInfo(Context context) {
        return GsonUtil.parseGson((String) receiveData(context, "userinfo", ""), UserinfoBean.class);
    }

    //对象序列化后以Base64保存
    public static void putBean(Context context, String key, Object bean) {
        // The bean must be Serializable; on failure the exception is printed and nothing is
        // stored.
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(bean);
            oos.close();
            sendData(context, key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Object getBean(Context context, String key) {
        try {
            // A missing key or unreadable data ends in the catch, so callers get null.
            byte[] bytes = Base64.decode((String) receiveData(context, key, ""), Base64.DEFAULT);
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
            Object bean = ois.readObject();
            ois.close();
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
