/*
 * PasswordView calls this after clearing its boxes, so getStrPassword() already holds the entry.
 */
package com.velbelio.lizhifu.view.passward;

/**
 * 六位密码输完时回调，密码用getStrPassword()取
 */
public interface OnPasswordInputFinish {
    void inputFinish();
}
