/*
 * Holds one voucher entry as six plain string fields, each read and written only through its
 * getter and setter, with no checks or conversions.
 */
package com.velbelio.lizhifu.bean;

/**
 * 消费卷bean类
 */

public class VoucherBean {

    private String data_img;
    private String ico;
    private String uid;
    private String sid;
    private String m_name;
    /**
     * Kept as a String like every other field, so any arithmetic on the balance needs parsing by
     * the caller first.
     */
    private String ticket_balance;

    public String getData_img() {
        return data_img;
    }

    public void setData_img(String data_img) {
        this.data_img = data_img;
    }

    public String getIco() {
        return ico;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getM_name() {
        return m_name;
    }

    public void setM_name(String m_name) {
        this.m_name = m_name;
    }

    public String getTicket_balance() {
        return ticket_balance;
    }

    public void setTicket_balance(String ticket_balance) {
        this.ticket_balance = ticket_balance;
    }
}
