/*
 * Holds a pair of strings read through getters and never set here.
 */
package com.velbelio.lizhifu.bean;

public class PayWayBean {

    private String paytype;
    private String title;

    public String getPaytype() {
        return paytype;
    }

    public String getTitle() {
        return title;
    }
}
