/*
 * Holds a reward summary as plain fields with getters and setters and no logic: mostly strings,
 * plus the boolean roleid, the int nextDate and three lists of dated entries. Several values come
 * in plain, _a and _b forms, such as ll, jf and totaljf, and multiple also has a multiple_b form;
 * the class stores all of them and never picks between them. Each list element type pairs a
 * dateString with one value string. Each list is kept as the caller's own object and is null until
 * set.
 */
package com.velbelio.lizhifu.bean;

import java.util.List;

public class RewardBean {
    private String level;
    private String dkyq;
    private String dkyjf;
    private String jf;

    private String multiple;
    private String multiple_b;
    private String reward;
    /**
     * totalreward is stored, not summed from rewardinfo, so the two can disagree when set
     * separately.
     */
    private String totalreward;

    private String ll;
    private String ll_a;
    private String ll_b;
    private String update_date;
    private String bl_txt;
    /**
     * Being a boolean, it defaults to false, so a bean whose role was never set reads as the false
     * case.
     */
    private boolean roleid;// false：A  true：B
    /**
     * Held as a String, so test it with "0".equals(pop_up): that form returns false for null
     * instead of throwing, and text such as "00" or " 0" does not equal "0".
     */
    private String pop_up;// 是否显示弹框 0：不显示  非0：显示
    /**
     * An int defaults to 0, the same value as the month-end case, so a bean in which nextDate was
     * never set looks the same as month end.
     */
    private int nextDate;// 如果当前是月底 值为0   ，如果不是月底 则为月底还有几天 例如64
    public String getPop_up() {
        return pop_up;
    }

    public void setPop_up(String pop_up) {
        this.pop_up = pop_up;
    }

    public int getNextDate() {
        return nextDate;
    }

    public void setNextDate(int nextDate) {
        this.nextDate = nextDate;
    }

    public boolean isRoleid() {
        return roleid;
    }

    public void setRoleid(boolean roleid) {
        this.roleid = roleid;
    }

    public String getBl_txt() {
        return bl_txt;
    }

    public void setBl_txt(String bl_txt) {
        this.bl_txt = bl_txt;
    }

    public String getUpdate_date() {
        return update_date;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }

    public String getTotalreward() {
        return totalreward;
    }

    public void setTotalreward(String totalreward) {
        this.totalreward = totalreward;
    }

    public String getLl() {
        return ll;
    }

    public void setLl(String ll) {
        this.ll = ll;
    }

    public String getLl_a() {
        return ll_a;
    }

    public void setLl_a(String ll_a) {
        this.ll_a = ll_a;
    }

    public String getLl_b() {
        return ll_b;
    }

    public void setLl_b(String ll_b) {
        this.ll_b = ll_b;
    }

    public String getMultiple() {
        return multiple;
    }

    public void setMultiple(String multiple) {
        this.multiple = multiple;
    }

    public String getMultiple_b() {
        return multiple_b;
    }

    public void setMultiple_b(String multiple_b) {
        this.multiple_b = multiple_b;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }


    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getDkyq() {
        return dkyq;
    }

    public void setDkyq(String dkyq) {
        this.dkyq = dkyq;
    }

    public String getDkyjf() {
        return dkyjf;
    }

    public void setDkyjf(String dkyjf) {
        this.dkyjf = dkyjf;
    }

    public String getJf() {
        return jf;
    }

    public void setJf(String jf) {
        this.jf = jf;
    }

    /**
     * These are stored side by side and nothing computes one from another, so totaljf_a "5" and
     * totaljf_b "3" do not make totaljf "8" unless the caller sets it so.
     */
    private String jf_a;
    private String jf_b;
    private String totaljf;
    private String totaljf_a;
    private String totaljf_b;
    private String rm_reward;
    private String base_index;
    /**
     * Free text for each variant, kept as set and null until then.
     */
    private String jf_a_tip;
    private String jf_b_tip;    // 下月兑换期显示的描述信息

    public String getJf_a_tip() {
        return jf_a_tip;
    }

    public void setJf_a_tip(String jf_a_tip) {
        this.jf_a_tip = jf_a_tip;
    }

    public String getJf_b_tip() {
        return jf_b_tip;
    }

    public void setJf_b_tip(String jf_b_tip) {
        this.jf_b_tip = jf_b_tip;
    }

    /**
     * The getter returns the very list passed to the setter, so changes made through either
     * reference are shared; null until set.
     */
    private List<RewardinfoBean> rewardinfo;

    public String getJf_a() {
        return jf_a;
    }

    public void setJf_a(String jf_a) {
        this.jf_a = jf_a;
    }

    public String getJf_b() {
        return jf_b;
    }

    public void setJf_b(String jf_b) {
        this.jf_b = jf_b;
    }

    public String getTotaljf() {
        return totaljf;
    }

    public void setTotaljf(String totaljf) {
        this.totaljf = totaljf;
    }

    public String getTotaljf_a() {
        return totaljf_a;
    }

    public void setTotaljf_a(String totaljf_a) {
        this.totaljf_a = totaljf_a;
    }

    public String getTotaljf_b() {
        return totaljf_b;
    }

    public void setTotaljf_b(String totaljf_b) {
        this.totaljf_b = totaljf_b;
    }

    public String getRm_reward() {
        return rm_reward;
    }

    public void setRm_reward(String rm_reward) {
        this.rm_reward = rm_reward;
    }

    public String getBase_index() {
        return base_index;
    }

    public void setBase_index(String base_index) {
        this.base_index = base_index;
    }

    public List<RewardinfoBean> getRewardinfo() {
        return rewardinfo;
    }

    public void setRewardinfo(List<RewardinfoBean> rewardinfo) {
        this.rewardinfo = rewardinfo;
    }

    /**
     * Same sharing rule as rewardinfo: the caller's list is stored, not copied.
     */
    private List<LlinfoBean> llinfo;

    public List<LlinfoBean> getLlinfo() {
        return llinfo;
    }

    public void setLlinfo(List<LlinfoBean> llinfo) {
        this.llinfo = llinfo;
    }

    /**
     * Same sharing rule as rewardinfo: the caller's list is stored, not copied.
     */
    private List<MultipleinfoBean> multipleinfo;

    public List<MultipleinfoBean> getMultipleinfo() {
        return multipleinfo;
    }

    public void setMultipleinfo(List<MultipleinfoBean> multipleinfo) {
        this.multipleinfo = multipleinfo;
    }

    /**
     * Pairs a dateString with a reward string; entries stay in list order, and nothing here sorts
     * them by date.
     */
    public static class RewardinfoBean {

        /**
         * The date is text, so sorting by it compares characters, which matches date order only
         * when every string has the same fixed-width layout.
         */
        private String dateString;
        private String reward;

        public String getReward() {
            return reward;
        }

        public void setReward(String reward) {
            this.reward = reward;
        }

        public String getDateString() {
            return dateString;
        }

        public void setDateString(String dateString) {
            this.dateString = dateString;
        }
    }

    /**
     * Pairs a dateString with an ll value, both strings and both null until set.
     */
    public static class LlinfoBean {

        private String dateString;
        private String ll;

        public String getLl() {
            return ll;
        }

        public void setLl(String ll) {
            this.ll = ll;
        }

        public String getDateString() {
            return dateString;
        }

        public void setDateString(String dateString) {
            this.dateString = dateString;
        }
    }

    /**
     * Pairs a dateString with a multiple value held as text, so it must be parsed before use as a
     * factor.
     */
    public static class MultipleinfoBean {

        private String dateString;
        private String multiple;

        public String getMultiple() {
            return multiple;
        }

        public void setMultiple(String multiple) {
            this.multiple = multiple;
        }

        public String getDateString() {
            return dateString;
        }

        public void setDateString(String dateString) {
            this.dateString = dateString;
        }
    }
}
