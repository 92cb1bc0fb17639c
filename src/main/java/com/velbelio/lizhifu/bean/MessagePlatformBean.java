/*
 * Holds one entry as three strings, read through getters and never set here.
 */
package com.velbelio.lizhifu.bean;

public class MessagePlatformBean {

    private String add_time;
    private String jump_url;
    private String title;

    public String getAdd_time() {
        return add_time;
    }

    public String getJump_url() {
        return jump_url;
    }

    public String getTitle() {
        return title;
    }
}
