/*
 * Distinct request codes, so each permission result can be matched to the request that asked for
 * it.
 */
package com.velbelio.lizhifu.utils;

/**
 * 权限请求码
 */
public class PermissonCode {
    public static final int REQUEST_CODE_CAMERA = 101;
    public static final int REQUEST_CODE_LOCATION = 102;
    public static final int REQUEST_CODE_PHONE = 103;
    public static final int REQUEST_CODE_WRITE = 104;
}
