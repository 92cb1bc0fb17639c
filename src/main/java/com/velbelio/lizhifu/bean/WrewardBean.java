/*
 * Holds three string fields, read through getters and never set here.
 */
package com.velbelio.lizhifu.bean;

public class WrewardBean {

    private String addtime;
    private String content;
    private String title;

    public String getAddtime() {
        return addtime;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }
}
