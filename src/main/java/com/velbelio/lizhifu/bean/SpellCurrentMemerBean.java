/*
 * Holds four string fields, read through getters and never set here. Each reads as null until
 * filled from outside.
 */
package com.velbelio.lizhifu.bean;

public class SpellCurrentMemerBean {

    private String intvite_mobile;
    private String invite_name;
    private String mobile;
    private String user_name;

    public String getIntvite_mobile() {
        return intvite_mobile;
    }

    public String getInvite_name() {
        return invite_name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUser_name() {
        return user_name;
    }
}
