/*
 * Holds five string fields, read through getters and never set here.
 */
package com.velbelio.lizhifu.bean;

public class SpellPrizeBean {

    private String mobile;
    /**
     * The amount is a string, so parse it before any arithmetic.
     */
    private String prize_amount;
    private String prize_status;
    private String prize_time;
    private String team_name;

    public String getMobile() {
        return mobile;
    }

    public String getPrize_amount() {
        return prize_amount;
    }

    public String getPrize_status() {
        return prize_status;
    }

    public String getPrize_time() {
        return prize_time;
    }

    public String getTeam_name() {
        return team_name;
    }
}
