/*
 * Reads a whole asset file as UTF-8 text, returning an empty string on any failure.
 */
package com.velbelio.lizhifu.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 读取assets下的json文件（life_area.json）
 */
public class JsonFileReader {

    public static String getJson(Context context, String fileName) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            InputStream is = context.getAssets().open(fileName);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            is.close();
            // Decoding once at the end keeps multi-byte characters intact even when a 1024-byte
            // chunk splits them.
            return bos.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
