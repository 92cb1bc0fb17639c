package com.switfpass.pay;

// Stand-in for the SwiftPass payment plug-in's constants.
public class MainApplication {
    public static final String WX_APP_TYPE = "pay.weixin.app";
}
