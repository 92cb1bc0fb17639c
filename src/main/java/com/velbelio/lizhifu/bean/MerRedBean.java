/*
 * Holds one list entry as string fields plus one int flag, all read through getters and never set
 * here.
 */
package com.velbelio.lizhifu.bean;

public class MerRedBean {

    private String amount;
    private String id;
    /**
     * The only primitive field. An absent value reads as 0 here, while the string fields read as
     * null.
     */
    private int is_overdue;
    private String number;
    private String pay_time;
    private String received;
    private String type;

    public String getAmount() {
        return amount;
    }

    public String getId() {
        return id;
    }

    public int getIs_overdue() {
        return is_overdue;
    }

    public String getNumber() {
        return number;
    }

    public String getPay_time() {
        return pay_time;
    }

    public String getReceived() {
        return received;
    }

    public String getType() {
        return type;
    }
}
