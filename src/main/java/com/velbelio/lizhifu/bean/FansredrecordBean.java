/*
 * Holds a header of amount and num plus a list of record rows; the header field and its getter are
 * spelled haeder, and that is the name a caller must use.
 */
package com.velbelio.lizhifu.bean;

import java.util.List;

public class FansredrecordBean {

    private HeaderBean haeder;
    private List<ListBean> list;

    public HeaderBean getHaeder() {
        return haeder;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class HeaderBean {

        private String amount;
        private String num;

        public String getAmount() {
            return amount;
        }

        public String getNum() {
            return num;
        }
    }

    /**
     * Each row keeps amount, ico, nickname, pay_time and received_status as strings, so
     * received_status is compared as text.
     */
    public static class ListBean {

        private String amount;
        private String ico;
        private String nickname;
        private String pay_time;
        private String received_status;

        public String getAmount() {
            return amount;
        }

        public String getIco() {
            return ico;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPay_time() {
            return pay_time;
        }

        public String getReceived_status() {
            return received_status;
        }
    }
}
