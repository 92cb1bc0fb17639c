/*
 * Holds shared constants: the charset used for byte conversion, server base addresses, string keys
 * and storage paths. The paths are derived from the external storage directory when the class
 * first loads.
 */
package com.prisalia.utils;

import android.os.Environment;

import java.io.File;

/**
 * 常量类
 */
public class Constant {

    /**
     * OCRRequstBean converts the request and the AES key to bytes with this charset before
     * encrypting them.
     */
    public static final String CHARSET = "UTF-8";
    public static final String TAG = "prisalia";
    /**
     * Base addresses come in pairs. The URL forms end with a slash and the DOMAIN forms do not, so
     * a relative path must be joined with or without a separator to match.
     */
    public static final String MAIN_URL = "https://gateway.vendor.example/";
    public static final String MAIN_URL_APP = "https://mobile.vendor.example/";
    public static final String API_URL = "https://gateway.vendor.example/";
    public static final String API_URL_APP = "https://mobile.vendor.example/";
    public static final String DOMAIN = "https://gateway.vendor.example";
    public static final String DOMAIN_APP = "https://mobile.vendor.example";
    public static final String PUBLIC_RES_DOMAIN = "https://resources.vendor.example:8442";//公钥下载地址
    public static final String UPDATE_DOMAIN = "http://resources.vendor.example";//升级接口
    public static final String KEY_ID = "KEY_ID";
    public static final String KEY_PAY_RESULT = "prisaliaPayResult";
    public static final String KEY_TITLE = "KEY_TITLE";
    public static final String KEY_SHOW_TITLE = "KEY_SHOW_TITLE";
    public static final String KEY_DATA = "KEY_DATA";
    public static final String KEY_VALUE = "KEY_VALUE";
    public static final String KEY_URL = "KEY_URL";
    public static final String KEY_HTML_CONTENT = "KEY_HTML_CONTENT";
    public static final String KEY_DETAIL = "KEY_DETAIL";
    public static final String KEY_TYPE = "KEY_TYPE";
    public static final String KEY_PHONE = "KEY_PHONE";
    public static final String KEY_CARDNO = "KEY_CARDNO";
    public static final String KEY_ORDER = "KEY_ORDER";
    public static final String KEY_MERCHANT = "KEY_MERCHANT";
    public static final String KEY_TERMINAL = "KEY_TERMINAL";
    public static final String KEY_DISPLAY = "KEY_DISPLAY";


    /**
     * Read once at class load. Static fields initialise top to bottom and each path below builds
     * on the one above, so their order must stay.
     */
    public static final String SDCARD_PATH = Environment
            .getExternalStorageDirectory().getAbsolutePath();
    /**
     * With a storage root R, TEMP_PATH is R/TAG/, CACHE_PATH is R/TAG/.cache/ and IMAGE_CACHE_PATH
     * is R/TAG/ImageCache/, each joined and ended with File.separator.
     */
    public static final String TEMP_PATH = StringUtil.buildString(SDCARD_PATH,
            File.separator, Constant.TAG, File.separator);
    public static final String CACHE_PATH = StringUtil.buildString(TEMP_PATH,
            ".cache", File.separator);
    public static final String IMAGE_CACHE_PATH = StringUtil.buildString(
            TEMP_PATH, "ImageCache", File.separator);

    public static final String pk_shortcut_installed = "shortcut_installed";
    public static final String pk_third_platform = "third_platform";

    public static final String pk_logined_username = "logined_username";
    public static final String pk_logined_user_password = "logined_user_password";

    public final static String PRISALIA_PUBLIC_KEY_FILE_NAME = "GHT_ROOT.pem";


}
