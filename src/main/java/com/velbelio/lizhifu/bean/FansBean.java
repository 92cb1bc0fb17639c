/*
 * Pairs one HeaderBean total with a list of ListBean rows; every field is a string and read-only.
 */
package com.velbelio.lizhifu.bean;

import java.util.List;

public class FansBean {

    private HeaderBean header;
    private List<ListBean> list;

    public HeaderBean getHeader() {
        return header;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Totals for the whole list, with amount and num kept as strings.
     */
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
     * Each row carries ico, phone, true_name and its own total_amount and total_num.
     */
    public static class ListBean {

        private String ico;
        private String phone;
        private String total_amount;
        private String total_num;
        private String true_name;

        public String getIco() {
            return ico;
        }

        public String getPhone() {
            return phone;
        }

        public String getTotal_amount() {
            return total_amount;
        }

        public String getTotal_num() {
            return total_num;
        }

        public String getTrue_name() {
            return true_name;
        }
    }
}
