package com.velbelio.lizhifu.bean;

public class MembersBean {

    private AgentBean agent;
    private FansInfoBean fans;
    private HeaderBean header;
    private MemberBean member;
    private MerchantBean merchant;
    private String time;

    public AgentBean getAgent() {
        return agent;
    }

    public FansInfoBean getFans() {
        return fans;
    }

    public HeaderBean getHeader() {
        return header;
    }

    public MemberBean getMember() {
        return member;
    }

    public MerchantBean getMerchant() {
        return merchant;
    }

    public String getTime() {
        return time;
    }

    public static class AgentBean {

        private String amount;
        private String num;

        public String getAmount() {
            return amount;
        }

        public String getNum() {
            return num;
        }
    }

    public static class FansInfoBean {

        private String amount;
        private String num;

        public String getAmount() {
            return amount;
        }

        public String getNum() {
            return num;
        }
    }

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

    public static class MemberBean {

        private String amount;
        private String num;

        public String getAmount() {
            return amount;
        }

        public String getNum() {
            return num;
        }
    }

    public static class MerchantBean {

        private String amount;
        private String num;

        public String getAmount() {
            return amount;
        }

        public String getNum() {
            return num;
        }
    }
}
