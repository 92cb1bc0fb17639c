/*
 * Merchant and terminal numbers are read from local preferences saved when a payment starts. The
 * signing key lives only in a static field and is not persisted across processes.
 */
package com.prisalia.sicpaysdk;

import android.content.Context;

import com.prisalia.utils.Constant;
import com.prisalia.utils.SystemUtil;

/**
 * 商户参数：商户号、终端号、签名密钥
 */
public class MerchantParams {
    //子商户号（登录账号）
    public static String CHILD_MERCHANT_CODE = "";

    //签名密钥，请求参数中带 key 时替换；默认与 HttpRequestBeanIm.signatureParams() 相同
    static String merchantKey = Constant.CHARSET;

    public static String getMerchantCode(Context context) {
        return SystemUtil.loadOptionString(context, Constant.KEY_MERCHANT, "");
    }

    public static String getTerminal(Context context) {
        return SystemUtil.loadOptionString(context, Constant.KEY_TERMINAL, "");
    }

    /**
     * Returns whatever setMerchantKey last stored, or the initial value if it was never called.
     */
    public static String getMerchantKey(Context context) {
        return merchantKey;
    }

    public static void setMerchantKey(Context context, String key) {
        merchantKey = key;
    }
}
