package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;

import com.switfpass.pay.bean.RequestMsg;

// Stand-in for the SwiftPass payment plug-in: no payment can be made, so it answers "not paid" the way a
// cancelled WeChat payment comes back to the checkout screens (the WX_PAY broadcast, errCode "-2").
public class PayPlugin {

    public static void unifiedAppPay(Activity activity, RequestMsg msg) {
        Intent intent = new Intent("android.intent.action.WX_PAY");
        intent.setPackage(activity.getPackageName());
        intent.putExtra("errCode", "-2");
        activity.sendBroadcast(intent);
    }
}
