/*
 * Holds a reward result that mixes types: ret, reward and tip as Strings, packet_type and ltype as
 * ints, num and totalreward as doubles. Primitive fields read 0 or 0.0 when never set, so an unset
 * value and a real zero look alike.
 */
package com.velbelio.lizhifu.bean;

public class UserRewarBean {
    private String ret;
    private String reward;
    private int packet_type;
    private double num;
    /**
     * reward is text while totalreward is a double, so comparing or adding them needs reward
     * parsed first.
     */
    private double totalreward;
    private String tip;
    private int ltype;

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public int getPacket_type() {
        return packet_type;
    }

    public void setPacket_type(int packet_type) {
        this.packet_type = packet_type;
    }

    public double getNum() {
        return num;
    }

    public void setNum(double num) {
        this.num = num;
    }

    public double getTotalreward() {
        return totalreward;
    }

    public void setTotalreward(double totalreward) {
        this.totalreward = totalreward;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public int getLtype() {
        return ltype;
    }

    public void setLtype(int ltype) {
        this.ltype = ltype;
    }

}
