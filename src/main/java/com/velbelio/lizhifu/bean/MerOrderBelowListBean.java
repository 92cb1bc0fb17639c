/*
 * Holds one order row with the same seven fields as MerOrderBean plus pf_rate, sname and zftype.
 * It is a separate class, not a subclass, so a field added to one is not added to the other.
 */
package com.velbelio.lizhifu.bean;

/**
 * Getters only. Every value is a string and reads as null until something outside the class fills
 * it.
 */
public class MerOrderBelowListBean {

    private String add_time;
    private String amount;
    private String mch_rebate;
    private String orderid;
    /**
     * Stored as text like the other values; compare or compute with it only after parsing.
     */
    private String pf_rate;
    private String sname;
    private String spic;
    private String status;
    private String week_time;
    private String zftype;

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

    public String getPf_rate() {
        return pf_rate;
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

    public String getZftype() {
        return zftype;
    }
}
