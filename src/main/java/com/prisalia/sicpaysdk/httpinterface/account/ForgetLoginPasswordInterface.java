/*
 * Resets the login password with an SMS code. modify stores the phone, new password and code, then
 * starts the request. BuildParams sends them as corpmanMobile, newLoginPwd (after Digest.encode)
 * and smsCode. It shares its message type and business code with AccountModPasswordInterface but
 * uses another path and sends no old password.
 */
package com.prisalia.sicpaysdk.httpinterface.account;

import android.content.ContentValues;

import com.prisalia.base.FormInterface;
import com.prisalia.security.Digest;

/**
 * 忘记登录密码，凭短信验证码重置
 */
public abstract class ForgetLoginPasswordInterface extends BaseAccountInterfaceTask {

    public ForgetLoginPasswordInterface(FormInterface baseForm) {
        super(baseForm, "01", "100010");
    }

    @Override
    public String InterfaceName() {
        return "interfaceWeb/appUser/modPwdWithSms";
    }

    String phone;
    String password;
    String smsVerifyCode;


    /**
     * The fields are set before RunRequest because BuildParams reads them.
     */
    public void modify(String phone, String password, String smsVerifyCode) {
        this.phone = phone;
        this.password = password;
        this.smsVerifyCode = smsVerifyCode;
        RunRequest();
    }

    @Override
    public ContentValues BuildParams() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("corpmanMobile", phone);
        String newLoginPwd = null;
        try {
            newLoginPwd = Digest.encode(password, 1);
            contentValues.put("newLoginPwd", newLoginPwd);
        } catch (Exception e) {
        }
        contentValues.put("smsCode", smsVerifyCode);
        return contentValues;
    }

}
