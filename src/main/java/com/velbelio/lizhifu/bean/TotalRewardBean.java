/*
 * Describes one reward entry with amount, creation date, status, claim code, type, share flag and
 * viewable time. All are kept as Strings with plain accessors and no checks on the coded values.
 */
package com.velbelio.lizhifu.bean;

public class TotalRewardBean {

    private String reward;      // 明细金额
    private String dateint;     // 明细创建日期
    /**
     * Status codes are text, so test with "2".equals(getStatus()) and the like; a null status
     * matches none of the three codes.
     */
    private String status;       // 状态 1-待领取 2-已领取 3-奖励已过期(超过7天)
    private String rid;          // 红包领取码
    private String packet_type; // 待领取类型
    /**
     * Here 1 means not shareable and 2 shareable, so the flag cannot be read as a 0/1 boolean.
     */
    private String ok;          // 是否可分享 1-不可以 2-可以
    private String see_time;    // 可查看时间

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public String getDateint() {
        return dateint;
    }

    public void setDateint(String dateint) {
        this.dateint = dateint;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getPacket_type() {
        return packet_type;
    }

    public void setPacket_type(String packet_type) {
        this.packet_type = packet_type;
    }

    public String getOk() {
        return ok;
    }

    public void setOk(String ok) {
        this.ok = ok;
    }

    public String getSee_time() {
        return see_time;
    }

    public void setSee_time(String see_time) {
        this.see_time = see_time;
    }
}
