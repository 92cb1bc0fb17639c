/*
 * Holds three string fields, read through getters and never set here.
 */
package com.velbelio.lizhifu.bean;

public class SpellTurnOutListBean {

    private String status;
    private String use_amount;
    private String use_time;

    public String getStatus() {
        return status;
    }

    public String getUse_amount() {
        return use_amount;
    }

    public String getUse_time() {
        return use_time;
    }
}
