/*
 * Holds a reward summary parsed from JSON by Gson. It has top-level strings plus three lists of
 * small records, each record pairing one value with a dateint string. Field names serve as the
 * JSON keys, and every value stays a String, so nothing is computed or checked here. The three
 * lists are independent: nothing aligns them by dateint, sorts them or requires equal lengths, so
 * callers that show them together must match entries themselves.
 */
package com.velbelio.lizhifu.bean;

import java.util.List;

/**
 * Only the implicit constructor exists, and fields are null until set, so a missing key yields
 * null from its getter.
 */
public class MerchantRewardBean {

    private String update_date;
    private String totalreward;
    /**
     * The top-level ll, multiple and reward are set separately from the matching lists below;
     * nothing updates one from the other.
     */
    private String ll;
    private String multiple;
    private String reward;
    private String jf;
    private String dkyq;
    private String dkyjf;
    private String totaljf;
    private String rm_reward;
    private String base_index;
    /**
     * List order is the JSON array order. An empty array gives an empty list, and a missing key
     * gives null.
     */
    private List<RewardinfoBean> rewardinfo;
    private List<LlinfoBean> llinfo;
    private List<MultipleinfoBean> multipleinfo;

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

    public String getMultiple() {
        return multiple;
    }

    public void setMultiple(String multiple) {
        this.multiple = multiple;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public String getJf() {
        return jf;
    }

    public void setJf(String jf) {
        this.jf = jf;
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

    public String getTotaljf() {
        return totaljf;
    }

    public void setTotaljf(String totaljf) {
        this.totaljf = totaljf;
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

    /**
     * These list getters and setters pass the reference through without copying, so edits to a
     * returned list change this bean.
     */
    public List<RewardinfoBean> getRewardinfo() {
        return rewardinfo;
    }

    public void setRewardinfo(List<RewardinfoBean> rewardinfo) {
        this.rewardinfo = rewardinfo;
    }

    public List<LlinfoBean> getLlinfo() {
        return llinfo;
    }

    public void setLlinfo(List<LlinfoBean> llinfo) {
        this.llinfo = llinfo;
    }

    public List<MultipleinfoBean> getMultipleinfo() {
        return multipleinfo;
    }

    public void setMultipleinfo(List<MultipleinfoBean> multipleinfo) {
        this.multipleinfo = multipleinfo;
    }

    /**
     * dateint is kept as text. Comparing two as strings orders them numerically only when they
     * have the same length; for example, "9" sorts after "10".
     */
    public static class RewardinfoBean {

        private String reward;
        private String dateint;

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
    }

    /**
     * Same shape as RewardinfoBean, with ll as the value paired with dateint.
     */
    public static class LlinfoBean {

        private String ll;
        private String dateint;

        public String getLl() {
            return ll;
        }

        public void setLl(String ll) {
            this.ll = ll;
        }

        public String getDateint() {
            return dateint;
        }

        public void setDateint(String dateint) {
            this.dateint = dateint;
        }
    }

    /**
     * Same shape again, pairing multiple with dateint.
     */
    public static class MultipleinfoBean {

        private String multiple;
        private String dateint;

        public String getMultiple() {
            return multiple;
        }

        public void setMultiple(String multiple) {
            this.multiple = multiple;
        }

        public String getDateint() {
            return dateint;
        }

        public void setDateint(String dateint) {
            this.dateint = dateint;
        }
    }
}
