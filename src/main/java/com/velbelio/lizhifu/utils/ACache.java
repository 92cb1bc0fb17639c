/*
 * Keeps strings as files under cacheDir/ACache, one file per key. put writes a file whole and
 * getAsString reads it whole, and both find the file through file(key).
 */
package com.velbelio.lizhifu.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 文件缓存，存在 cacheDir/ACache 下，每个key一个文件
 */
public class ACache {
    private File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        dir.mkdirs();
        return new ACache(dir);
    }

    /**
     * Replaces the file's whole content with the UTF-8 bytes; failures are only printed.
     */
    public void put(String key, String value) {
        try {
            FileOutputStream out = new FileOutputStream(file(key));
            out.write(value.getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //没有缓存时返回null
    public String getAsString(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            // The array is sized from the file length, and the loop repeats because read may
            // return fewer bytes than asked.
            byte[] bytes = new byte[(int) file.length()];
            int len = 0;
            while (len < bytes.length) {
                len += in.read(bytes, len, bytes.length - len);
            }
            in.close();
            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The file name is the key's decimal hashCode, so keys with equal hash codes map to the same
     * file.
     */
    private File file(String key) {
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }
}
