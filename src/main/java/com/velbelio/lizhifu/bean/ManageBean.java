/*
 * Combines a header total, a time_info string and a list of rows, all read-only strings.
 */
package com.velbelio.lizhifu.bean;

import java.util.List;

public class ManageBean {

    private HeaderBean header;
    private List<ListBean> list;
    private String time_info;

    public HeaderBean getHeader() {
        return header;
    }

    public List<ListBean> getList() {
        return list;
    }

    public String getTime_info() {
        return time_info;
    }

    /**
     * Same shape as the header in FansBean: amount and num as strings.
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
     * Like the rows in FansBean but without total_num: ico, phone, true_name and total_amount.
     */
    public static class ListBean {

        private String ico;
        private String phone;
        private String total_amount;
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

        public String getTrue_name() {
            return true_name;
        }
    }
}
