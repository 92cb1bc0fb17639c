/*
 * Holds a pair of strings read through getters and never set here.
 */
package com.velbelio.lizhifu.bean;

public class ShopClassBean {

    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
