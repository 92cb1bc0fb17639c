/*
 * Holds a detail response: top-level strings, a list of ReceivedBean entries and one
 * SelfReceivedBean. The totals in received_amount and received_num come as strings separate from
 * the list, so a caller reads them directly instead of counting or summing the entries. Every part
 * has getters only and may be null when absent.
 */
package com.velbelio.lizhifu.bean;

import java.util.List;

public class RedDetailsBean {

    private String ad_title;
    private String amount;
    private String number;
    /**
     * May be null or empty. Its size need not match received_num, since both are read as
     * delivered.
     */
    private List<ReceivedBean> received;
    /**
     * Kept as a string, so use it only after parsing, with null checked first.
     */
    private String received_amount;
    private String received_num;
    /**
     * Null when there is no such entry, so check it before reading its three fields.
     */
    private SelfReceivedBean self_received;

    public String getAd_title() {
        return ad_title;
    }

    public String getAmount() {
        return amount;
    }

    public String getNumber() {
        return number;
    }

    public List<ReceivedBean> getReceived() {
        return received;
    }

    public String getReceived_amount() {
        return received_amount;
    }

    public String getReceived_num() {
        return received_num;
    }

    public SelfReceivedBean getSelf_received() {
        return self_received;
    }

    /**
     * Four string fields, read through getters only.
     */
    public static class ReceivedBean {

        private String amount;
        private String ico;
        private String nickname;
        private String receive_time;

        public String getAmount() {
            return amount;
        }

        public String getIco() {
            return ico;
        }

        public String getNickname() {
            return nickname;
        }

        public String getReceive_time() {
            return receive_time;
        }
    }

    /**
     * Three string fields, read through getters only.
     */
    public static class SelfReceivedBean {

        private String amount;
        private String ico;
        private String nickname;

        public String getAmount() {
            return amount;
        }

        public String getIco() {
            return ico;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
