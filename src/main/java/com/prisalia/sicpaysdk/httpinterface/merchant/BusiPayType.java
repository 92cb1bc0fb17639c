/*
 * Holds the service codes of the payment products a merchant can apply for, and maps a code to its
 * display label. getBusiTypeDispay compares the key with the constants one at a time in a fixed
 * order and returns the label set by the first equal one. Each of the 23 constants has exactly one
 * branch, so a new constant needs its own branch, or it falls through to the unchanged key unless
 * an earlier constant happens to equal it.
 */
package com.prisalia.sicpaysdk.httpinterface.merchant;

/**
 * The constants are public static final Strings, so the compiler copies them into calling classes,
 * and changing one means recompiling every class that uses it.
 */
public class BusiPayType {
    //网关支付
    public static final String GATEWAY = "";
    //国际卡支付
    public static final String FCCP = "";
    //国际卡支付 - QIWI
    public static final String FCCP_QIWI = "";
    //微信公众号支付
    public static final String WECHANT_GZH = "";
    //银联快捷支付
    public static final String QUICK = "";
    //网关支付（信用卡）
    public static final String GATEWAY_CREDIT = "";
    //银联快捷支付（信用卡）
    public static final String QUICK_CREDIT = "";
    //全渠道网关返利(退款)
    public static final String GATEWAY_REFUND = "";
    //全渠道网关收费(收费)
    public static final String GATEWAY_CHAREGE = "";
    //全渠道快捷返利(退款)
    public static final String GATEWAY_QUICK = "";
    //全渠道B2B
    public static final String B2B = "";
    //银联跨行 RMB扫码
    public static final String RMB_CROSS = "";
    //全渠道代收服务
    public static final String COLLECTION = "";
    //全渠道代提服务 代付服务
    public static final String WITHDRAW = "";
    //包含了全渠道代收和代付服务
    public static final String COLLECTION_WITHDRAW = "";

    //支付宝扫码 WEB（扫码支付）服务编码
    public static final String SCAN_ALIPAT = "";
    //微信扫码
    public static final String SCAN_WECHANT = "";
    //支付宝APP SDK
    public static final String APPALIPAY = "";
    //微信APP SDK
    public static final String APPWECHAT = "";
    //支付宝wap
    public static final String ALIPAYPUBLIC = "";
    //银联扫码 WEB（扫码支付）服务编码
    public static final String UNIONPAY = "";
    //微信刷卡 WEB（扫码支付）服务编码
    public static final String SWING_WECHANT = "";
    //支付宝刷卡 WEB（扫码支付）服务编码
    public static final String SWING_ALIPAT = "";


    //获取支付类型
    public static String getBusiTypeDispay(String key) {
        // The result starts as the key itself, so an unmatched code is returned unchanged, and a
        // null key comes back as null because String.equals(null) is false for every constant.
        String val = key;
        // Branches are tested in source order and the chain stops at the first match, so if two
        // constants ever held the same code, the earlier branch would decide its label; reordering
        // the branches can therefore change the output.
        if (BusiPayType.GATEWAY.equals(key)) {
            val = "";
        } else if (BusiPayType.WECHANT_GZH.equals(key)) {
            val = "";
        } else if (BusiPayType.QUICK.equals(key)) {
            val = "";
        } else if (BusiPayType.SCAN_WECHANT.equals(key)) {
            val = "";
        } else if (BusiPayType.SCAN_ALIPAT.equals(key)) {
            val = "";
        } else if (BusiPayType.SWING_WECHANT.equals(key)) {
            val = "";
        } else if (BusiPayType.SWING_ALIPAT.equals(key)) {
            val = "";
        } else if (BusiPayType.APPALIPAY.equals(key)) {
            val = "";
        } else if (BusiPayType.APPWECHAT.equals(key)) {
            val = "";
        } else if (BusiPayType.UNIONPAY.equals(key)) {
            val = "";
        } else if (BusiPayType.FCCP.equals(key)) {
            val = "";
        } else if (BusiPayType.FCCP_QIWI.equals(key)) {
            val = "";
        } else if (BusiPayType.ALIPAYPUBLIC.equals(key)) {
            val = "";
        } else if (BusiPayType.GATEWAY_CREDIT.equals(key)) {
            val = "";
        } else if (BusiPayType.COLLECTION.equals(key)) {
            val = "";
        } else if (BusiPayType.WITHDRAW.equals(key)) {
            val = "";
        } else if (BusiPayType.GATEWAY_REFUND.equals(key)) {
            val = "";
        } else if (BusiPayType.GATEWAY_CHAREGE.equals(key)) {
            val = "";
        } else if (BusiPayType.RMB_CROSS.equals(key)) {
            val = "";
        } else if (BusiPayType.GATEWAY_QUICK.equals(key)) {
            val = "";
        } else if (BusiPayType.COLLECTION_WITHDRAW.equals(key)) {
            val = "";
        } else if (BusiPayType.B2B.equals(key)) {
            val = "";
        } else if (BusiPayType.QUICK_CREDIT.equals(key)) {
            val = "";
        }
        return val;
    }
}
