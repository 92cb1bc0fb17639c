/*
 * Loads the system build.prop into a Properties table once per instance, which callers then query
 * by key with a fallback value.
 */
package com.velbelio.lizhifu.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 读取 /system/build.prop（判断MIUI）
 */
public class BuildProperties {
    private final Properties properties = new Properties();

    /**
     * Throws IOException when the file can't be opened or read, so newInstance fails rather than
     * returning an empty table.
     */
    private BuildProperties() throws IOException {
        FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
        properties.load(in);
        in.close();
    }

    public static BuildProperties newInstance() throws IOException {
        return new BuildProperties();
    }

    public String getProperty(String name, String defaultValue) {
        return properties.getProperty(name, defaultValue);
    }
}
