/*
 * Holds three string fields, read through getters and never set here.
 */
package com.velbelio.lizhifu.bean;

public class SpellRecordBean {

    private String in_time;
    private String out_time;
    private String team_name;

    public String getIn_time() {
        return in_time;
    }

    public String getOut_time() {
        return out_time;
    }

    public String getTeam_name() {
        return team_name;
    }
}
