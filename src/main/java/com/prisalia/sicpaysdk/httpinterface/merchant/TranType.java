/*
 * Groups transaction-code constants, one per operation such as login, registration, withdrawal or
 * OCR image transfer, with no logic of its own. As public static final Strings they are
 * compile-time constants copied into callers, so changing one requires recompiling every class
 * that uses it.
 */
package com.prisalia.sicpaysdk.httpinterface.merchant;

public class TranType {
    //登录交易码
    public static final String LOGIN = "";
    //注册交易码
    public static final String REGISTR = "";
    //修改密码
    public static final String MODIFY_PASSWORD = "";
    //发送验证码   用来完成登录（忘记密码）
    public static final String SMS_VERIFY_CODE = "";
    //发送验证码   用来完成注册
    public static final String SMS_VERIFY_CODE_REGISTR = "";
    //取现
    public static final String WITHDRAW = "";
    //商户余额查询
    public static final String MERCHANT_BALANCE_SEARCH = "";
    //商户信息查询
    public static final String MERCHANT_INFO_SEARCH = "";
    //业务信息查询
    public static final String BUSINESS_INFO_SEARCH = "";
    //商户银行信息查询
    public static final String MERCHANT_BANK_SEARCH = "";
    //商户银行信息查询
    public static final String CARD_INFO = "";
    //获取
    public static final String GET_BILL = "";
    //个人信息录入
    public static final String BASIC_INFO = "";
    //业务信息录入与修改
    public static final String BUSI_APPLY = "";
    //上传
    public static final String OCR_UPLOAD_IMAGE = "";
    //下载
    public static final String OCR_DOWNLOAD_IMAGE = "";
}
