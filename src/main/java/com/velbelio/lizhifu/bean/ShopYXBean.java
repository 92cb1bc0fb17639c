/*
 * Holds four string fields, read through getters and never set here. Each reads as null until
 * filled from outside.
 */
package com.velbelio.lizhifu.bean;

public class ShopYXBean {

    private String go_lookid;
    private String id;
    private String m_name;
    private String up_background_img;

    public String getGo_lookid() {
        return go_lookid;
    }

    public String getId() {
        return id;
    }

    public String getM_name() {
        return m_name;
    }

    public String getUp_background_img() {
        return up_background_img;
    }
}
