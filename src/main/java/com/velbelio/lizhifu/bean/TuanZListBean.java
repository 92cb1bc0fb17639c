/*
 * Holds three string fields, read through getters and never set here.
 */
package com.velbelio.lizhifu.bean;

public class TuanZListBean {

    private String mdate;
    private String ticket;
    private String type;

    public String getMdate() {
        return mdate;
    }

    public String getTicket() {
        return ticket;
    }

    public String getType() {
        return type;
    }
}
