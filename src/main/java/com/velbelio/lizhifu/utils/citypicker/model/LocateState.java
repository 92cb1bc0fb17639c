/*
 * Three distinct int codes marking a location lookup as in progress, succeeded or failed.
 */
package com.velbelio.lizhifu.utils.citypicker.model;

public class LocateState {
    // 定位中／定位成功／定位失败
    public static final int LOCATING = 0x6F;
    public static final int SUCCESS = 0x378;
    public static final int FAILED = 0x29A;
}
