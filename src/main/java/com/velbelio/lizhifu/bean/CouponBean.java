/*
 * Holds a list of ListBean entries, each with id, notice, validity and the full_reduction, satisfy
 * and subtract values, all read-only.
 */
package com.velbelio.lizhifu.bean;

import java.util.List;

public class CouponBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * All six fields are Strings, so callers must parse satisfy or subtract before comparing or
     * computing with them.
     */
    public static class ListBean {

        private String full_reduction;
        private String id;
        private String notice;
        private String satisfy;
        private String subtract;
        private String validity;

        public String getFull_reduction() {
            return full_reduction;
        }

        public String getId() {
            return id;
        }

        public String getNotice() {
            return notice;
        }

        public String getSatisfy() {
            return satisfy;
        }

        public String getSubtract() {
            return subtract;
        }

        public String getValidity() {
            return validity;
        }
    }
}
