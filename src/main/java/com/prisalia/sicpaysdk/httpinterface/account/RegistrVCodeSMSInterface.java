/*
 * Asks the server to send a registration SMS code. send stores the phone number and starts the
 * request, and BuildParams sends only corpmanMobile, under business code 100012 at the registerSms
 * path.
 */
package com.prisalia.sicpaysdk.httpinterface.account;

import android.content.ContentValues;

import com.prisalia.base.FormInterface;

/**
 * 发送注册短信验证码
 */
public abstract class RegistrVCodeSMSInterface extends BaseAccountInterfaceTask {

    public RegistrVCodeSMSInterface(FormInterface baseForm) {
        super(baseForm, "01", "100012");
    }

    @Override
    public String InterfaceName() {
        return "interfaceWeb/appUser/registerSms";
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
