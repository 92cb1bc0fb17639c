/*
 * Holds three text values with plain getters and setters and nothing else.
 */
package com.velbelio.lizhifu.bean;

public class PrepaidBean {

    /**
     * All three are Strings that start null, so callers must null-check any value before parsing
     * it as an amount.
     */
    private String gd_money;
    private String money;
    private String huafei;

    public String getGd_money() {
        return gd_money;
    }

    public void setGd_money(String gd_money) {
        this.gd_money = gd_money;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getHuafei() {
        return huafei;
    }

    public void setHuafei(String huafei) {
        this.huafei = huafei;
    }
}
