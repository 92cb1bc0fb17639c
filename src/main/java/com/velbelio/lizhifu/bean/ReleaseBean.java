/*
 * Holds one record as three strings, pro_name, buy_num and atime, with getters and setters; each
 * is null until set.
 */
package com.velbelio.lizhifu.bean;

public class ReleaseBean {


    private String pro_name;
    /**
     * Held as text, so a count must be parsed before it is used in arithmetic.
     */
    private String buy_num;
    private String atime;

    public String getAtime() {
        return atime;
    }

    public void setAtime(String atime) {
        this.atime = atime;
    }

    public String getBuy_num() {
        return buy_num;
    }

    public void setBuy_num(String buy_num) {
        this.buy_num = buy_num;
    }

    public String getPro_name() {
        return pro_name;
    }

    public void setPro_name(String pro_name) {
        this.pro_name = pro_name;
    }
}
