/*
 * Groups four counts, agent, fans, member and merchant, with a period header and a time string,
 * all read-only.
 */
package com.velbelio.lizhifu.bean;

public class MembersBean {

    private CountBean agent;
    private CountBean fans;
    private HeaderBean header;
    private CountBean member;
    private CountBean merchant;
    private String time;

    public CountBean getAgent() {
        return agent;
    }

    public CountBean getFans() {
        return fans;
    }

    public HeaderBean getHeader() {
        return header;
    }

    public CountBean getMember() {
        return member;
    }

    public CountBean getMerchant() {
        return merchant;
    }

    public String getTime() {
        return time;
    }

    /**
     * One shared type for all four counts, so each holds the same amount and num pair as strings.
     */
    public static class CountBean {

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
     * Four period values, today, yesterday, week and month, each kept as a string.
     */
    public static class HeaderBean {

        private String month;
        private String today;
        private String week;
        private String yesterday;

        public String getMonth() {
            return month;
        }

        public String getToday() {
            return today;
        }

        public String getWeek() {
            return week;
        }

        public String getYesterday() {
            return yesterday;
        }
    }
}
