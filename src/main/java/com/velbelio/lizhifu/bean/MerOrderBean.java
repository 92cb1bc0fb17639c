/*
 * Holds one order row as seven string fields, read only through getters. Nothing here assigns
 * them, so a missing value reads as null.
 */
package com.velbelio.lizhifu.bean;

public class MerOrderBean {

    private String add_time;
    /**
     * Kept as a string, so any arithmetic on it needs parsing, with null handled first.
     */
    private String amount;
    private String mch_rebate;
    private String orderid;
    private String spic;
    private String status;
    private String week_time;

    public String getAdd_time() {
        return add_time;
    }

    public String getAmount() {
        return amount;
    }

    public String getMch_rebate() {
        return mch_rebate;
    }

    public String getOrderid() {
        return orderid;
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
