/*
 * Holds five string fields, read through getters and never set here.
 */
package com.velbelio.lizhifu.bean;

public class SpellFriendsBean {

    private String curr_team_pos;
    private String mobile;
    /**
     * Counts are kept as strings, so parse them before any comparison.
     */
    private String out_count;
    private String recom_user_count;
    private String team_name;

    public String getCurr_team_pos() {
        return curr_team_pos;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOut_count() {
        return out_count;
    }

    public String getRecom_user_count() {
        return recom_user_count;
    }

    public String getTeam_name() {
        return team_name;
    }
}
