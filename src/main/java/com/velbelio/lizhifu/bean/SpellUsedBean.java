/*
 * Pairs an amount used with the time of use, both Strings that the accessors pass through
 * unchanged; nothing here parses either.
 */
package com.velbelio.lizhifu.bean;

public class SpellUsedBean {

    private String use_amount;
    private String use_time;

    public String getUse_amount() {
        return use_amount;
    }

    public void setUse_amount(String use_amount) {
        this.use_amount = use_amount;
    }

    public String getUse_time() {
        return use_time;
    }

    public void setUse_time(String use_time) {
        this.use_time = use_time;
    }
}
