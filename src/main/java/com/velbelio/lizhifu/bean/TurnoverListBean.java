/*
 * Holds four string fields, read through getters and never set here. Its names are camelCase,
 * unlike most of these classes.
 */
package com.velbelio.lizhifu.bean;

public class TurnoverListBean {

    private String amount;
    private String orderId;
    private String payTime;
    private String type;

    public String getAmount() {
        return amount;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getType() {
        return type;
    }
}
