/*
 * Holds one recharge record as six strings with plain getters and setters and no logic, so each
 * value reads back exactly as set and is null until then.
 */
package com.velbelio.lizhifu.bean;

public class RechargeBean {
    private String orderid;

    /**
     * amount and upd_balance are text, so arithmetic needs parsing: new BigDecimal("10.50") works,
     * while non-numeric text throws NumberFormatException and null throws NullPointerException.
     */
    private String amount;
    private String upd_balance;

    private String operate;
    private String add_time;
    private String zftype;

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getUpd_balance() {
        return upd_balance;
    }

    public void setUpd_balance(String upd_balance) {
        this.upd_balance = upd_balance;
    }

    public String getOperate() {
        return operate;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getZftype() {
        return zftype;
    }

    public void setZftype(String zftype) {
        this.zftype = zftype;
    }
}
