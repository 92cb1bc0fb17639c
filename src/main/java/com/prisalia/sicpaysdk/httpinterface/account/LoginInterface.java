/*
 * Logs in with a mobile number and password. login stores both and starts the request. BuildParams
 * sends the number as corpmanMobile and the password, after Digest.encode, as loginPwd.
 */
package com.prisalia.sicpaysdk.httpinterface.account;

import android.content.ContentValues;

import com.prisalia.base.FormInterface;
import com.prisalia.security.Digest;

/**
 * 登录接口
 */
public abstract class LoginInterface extends BaseAccountInterfaceTask {

    public LoginInterface(FormInterface pfragment) {
        super(pfragment, "01", "100008");
    }

    String userCode;
    String password;

    @Override
    public String InterfaceName() {
        return "interfaceWeb/appUser/login";
    }

    /**
     * The UserType argument holds the mobile number: it is stored as userCode and sent under
     * corpmanMobile.
     */
    public void login(String UserType, String pwd) {
        this.userCode = UserType;
        this.password = pwd;
        RunRequest();
    }

    @Override
    public ContentValues BuildParams() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("corpmanMobile", userCode);
        String loginPwd = null;
        try {
            loginPwd = Digest.encode(password, 1);
            contentValues.put("loginPwd", loginPwd);
        } catch (Exception e) {
        }
        return contentValues;
    }
}
