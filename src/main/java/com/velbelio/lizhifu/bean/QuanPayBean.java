/*
 * Holds two strings, quanzf and orderid, each read back exactly as last set and null until then.
 */
package com.velbelio.lizhifu.bean;

public class QuanPayBean {
    private String quanzf;
    private String orderid;

    public String getQuanzf() {
        return quanzf;
    }

    public void setQuanzf(String quanzf) {
        this.quanzf = quanzf;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }
}
