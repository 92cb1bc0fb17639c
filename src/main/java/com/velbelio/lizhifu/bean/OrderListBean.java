/*
 * Holds one order row as ten string fields, read through getters and never set here. It overlaps
 * MerOrderBean on several names but does not extend it.
 */
package com.velbelio.lizhifu.bean;

public class OrderListBean {

    private String add_time;
    private String amount;
    /**
     * Kept as text. Callers must compare it as a string and decide for themselves how to treat
     * null.
     */
    private String isevaluate;
    private String orderid;
    /**
     * Stored as a string, so parse it before any arithmetic.
     */
    private String rebate;
    private String sid;
    private String sname;
    private String spic;
    private String status;
    private String week_time;

    public String getAdd_time() {
        return add_time;
    }

    public String getAmount() {
        return amount;
    }

    public String getIsevaluate() {
        return isevaluate;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getRebate() {
        return rebate;
    }

    public String getSid() {
        return sid;
    }

    public String getSname() {
        return sname;
    }

    public String getSpic() {
        return spic;
    }

    public String getStatus() {
        return status;
    }

    public String getWeek_time() {
        return week_time;
    }
}
