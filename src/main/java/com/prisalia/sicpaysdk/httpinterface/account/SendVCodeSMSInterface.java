/*
 * Asks the server to send a password-recovery SMS code. send stores the phone number and starts
 * the request, and BuildParams sends only corpmanMobile, under business code 100009 at the
 * modPwdSms path.
 */
package com.prisalia.sicpaysdk.httpinterface.account;

import android.content.ContentValues;

import com.prisalia.base.FormInterface;

/**
 * 发送找回密码短信验证码
 */
public abstract class SendVCodeSMSInterface extends BaseAccountInterfaceTask {

    public SendVCodeSMSInterface(FormInterface baseForm) {
        super(baseForm, "01", "100009");
    }

    @Override
    public String InterfaceName() {
        return "interfaceWeb/appUser/modPwdSms";
    }

    String phone;

    public void send(String phone) {
        this.phone = phone;
        RunRequest();
    }


    @Override
    public ContentValues BuildParams() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("corpmanMobile", phone);
        return contentValues;
    }
}
