/*
 * Holds five string fields, read through getters and never set here. Each reads as null until
 * filled from outside.
 */
package com.velbelio.lizhifu.bean;

public class UserBean {

    private String ico;
    private String id;
    private String name;
    private String nickname;
    private String phone;

    public String getIco() {
        return ico;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }
}
