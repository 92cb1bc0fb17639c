/*
 * Holds the custom JPush message permission name as a single string constant.
 */
package com.velbelio.lizhifu;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.velbelio.lizhifu.permission.JPUSH_MESSAGE";
    }
}
