/*
 * Holds a set of string fields that are written through setters and never read back by this class.
 * It implements Serializable, so an instance can travel by Java serialization, such as a Bundle or
 * Intent extra, carrying every field at once.
 */
package com.velbelio.lizhifu.bean;

import java.io.Serializable;

/**
 * Declares no getters. Values leave this object only through means that reach fields directly,
 * such as serialization.
 */
public class MyOLMerchantDetailsBean implements Serializable {

    /**
     * All fields are strings, including pf_rate, so none has a numeric default. Each stays null
     * until its setter runs.
     */
    private String bank_name;
    private String bank_user_name;
    private String card;
    private String city;
    private String county;
    private String gong_user_name;
    private String isgong;
    private String m_name;
    private String master_name;
    private String p_phone;
    private String pf_rate;
    private String phone;
    private String province;
    private String surl;
    private String true_idcard;
    private String up_below;
    private String uptypeid;

    /**
     * Each setter stores its argument as given, with no null, empty or format check, and the same
     * holds for the setters below.
     */
    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public void setBank_user_name(String bank_user_name) {
        this.bank_user_name = bank_user_name;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public void setGong_user_name(String gong_user_name) {
        this.gong_user_name = gong_user_name;
    }

    public void setIsgong(String isgong) {
        this.isgong = isgong;
    }

    public void setM_name(String m_name) {
        this.m_name = m_name;
    }

    public void setMaster_name(String master_name) {
        this.master_name = master_name;
    }

    public void setP_phone(String p_phone) {
        this.p_phone = p_phone;
    }

    public void setPf_rate(String pf_rate) {
        this.pf_rate = pf_rate;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setSurl(String surl) {
        this.surl = surl;
    }

    public void setTrue_idcard(String true_idcard) {
        this.true_idcard = true_idcard;
    }

    public void setUp_below(String up_below) {
        this.up_below = up_below;
    }

    public void setUptypeid(String uptypeid) {
        this.uptypeid = uptypeid;
    }
}
