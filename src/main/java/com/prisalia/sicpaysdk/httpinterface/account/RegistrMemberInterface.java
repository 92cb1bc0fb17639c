/*
 * Registers a member. registr stores the phone, password, SMS code and invite code, then starts
 * the request. BuildParams sends them with a fixed corpmanName of "匿名" and puts the phone under
 * both corpmanMobile and corpmanPhone. The password goes through Digest.encode before being sent
 * as loginPwd.
 */
package com.prisalia.sicpaysdk.httpinterface.account;

import android.content.ContentValues;

import com.prisalia.base.FormInterface;
import com.prisalia.security.Digest;

/**
 * 根据账号类型注册
 */
public abstract class RegistrMemberInterface extends BaseAccountInterfaceTask {

    public RegistrMemberInterface(FormInterface baseForm) {
        super(baseForm, "01", "100007");
    }

    @Override
    public String InterfaceName() {
        return "interfaceWeb/appUser/register";
    }

    String phone;
    String password;
    String smsVerifyCode;
    String inviteCode;

    /**
     * Passes an empty invite code, so inviteCode is still sent, as an empty string.
     */
    public void registr(String phone, String password, String smsVerifyCode) {
        registr("", phone, password, smsVerifyCode);
    }

    public void registr(String inviteCode, String phone, String password, String smsVerifyCode) {
        this.phone = phone;
        this.password = password;
        this.smsVerifyCode = smsVerifyCode;
        this.inviteCode = inviteCode;
        RunRequest();
    }

    @Override
    public ContentValues BuildParams() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("corpmanName", "匿名");
        contentValues.put("corpmanMobile", phone);
        contentValues.put("corpmanPhone", phone);
        // This local shadows the field. The field is read through this.password, and the encoded
        // result is kept in the local.
        String password = null;
        try {
            password = Digest.encode(this.password, 1);
            contentValues.put("loginPwd", password);
        } catch (Exception e) {
        }
        contentValues.put("smsCode", smsVerifyCode);
        contentValues.put("inviteCode", inviteCode);
        return contentValues;
    }

}
