/*
 * Sends a password change for a mobile account. modify stores the phone, old and new passwords and
 * SMS code, then starts the request. BuildParams turns those fields into corpmanMobile, loginPwd,
 * newLoginPwd and smsCode, passing both passwords through Digest.encode first. Subclasses supply
 * the success handling through SuccWithBody.
 */
package com.prisalia.sicpaysdk.httpinterface.account;

import android.content.ContentValues;

import com.prisalia.base.FormInterface;
import com.prisalia.security.Digest;

/**
 * 修改密码
 */
public abstract class AccountModPasswordInterface extends BaseAccountInterfaceTask {

    public AccountModPasswordInterface(FormInterface baseForm) {
        super(baseForm, "01", "100010");
    }

    @Override
    public String InterfaceName() {
        return "interfaceWeb/appUser/modPwd";
    }

    String phone;
    String oldPassword;
    String newPassword;
    String smsVerifyCode;


    /**
     * The fields are assigned before RunRequest because BuildParams reads them rather than taking
     * arguments. A second call overwrites all four values.
     */
    public void modify(String phone, String oldPassword, String newPassword, String smsVerifyCode) {
        this.phone = phone;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
        this.smsVerifyCode = smsVerifyCode;
        RunRequest();
    }

    @Override
    public ContentValues BuildParams() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("corpmanMobile", phone);
        String oldPassWord = null;
        String newPassWord = null;
        try {
            oldPassWord = Digest.encode(oldPassword, 1);
            newPassWord = Digest.encode(newPassword, 1);
            contentValues.put("loginPwd", oldPassWord);
            contentValues.put("newLoginPwd", newPassWord);
        } catch (Exception e) {
        }
        contentValues.put("smsCode", smsVerifyCode);
        return contentValues;
    }

}
