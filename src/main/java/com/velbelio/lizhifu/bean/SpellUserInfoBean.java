/*
 * Holds string fields and one int, read only through getters. It implements Serializable, so an
 * instance can pass as an Intent or Bundle extra.
 */
package com.velbelio.lizhifu.bean;

import java.io.Serializable;

public class SpellUserInfoBean implements Serializable {

    private String avatar_url;
    private String is_sign;
    /**
     * A string, not a boolean, so any check must compare text and treat null on its own.
     */
    private String is_vip;
    private String mobile;
    private String sign_count;
    /**
     * The only primitive field. It defaults to 0 when absent, unlike the string fields, which read
     * as null.
     */
    private int ticket_total;
    private String total_prize;
    private String user_name;
    private String vip_level;

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getIs_sign() {
        return is_sign;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSign_count() {
        return sign_count;
    }

    public int getTicket_total() {
        return ticket_total;
    }

    public String getTotal_prize() {
        return total_prize;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getVip_level() {
        return vip_level;
    }
}
