/*
 * Holds a detail response built from nested types. The top level carries an error string, a list
 * of ExpressInfoBean, and one MerchantInfoBean and one UserAddressBean. MerchantInfoBean in turn
 * holds a ReceiveSendStatusBean, so a caller walks merchant_info to receive_send_status to reach
 * info and status. Every level has getters only, and any nested object or the list can be null
 * when its data was not filled.
 */
package com.velbelio.lizhifu.bean;

import java.util.List;

public class MerolOrderDetailsBean {

    /**
     * A plain string kept beside the express_info list. Callers should read both, because either
     * can be set without the other.
     */
    private String error_express_info;
    private List<ExpressInfoBean> express_info;
    /**
     * Nested object with its own getters. Check it for null before reading its fields.
     */
    private MerchantInfoBean merchant_info;
    private UserAddressBean user_address;

    public String getError_express_info() {
        return error_express_info;
    }

    public List<ExpressInfoBean> getExpress_info() {
        return express_info;
    }

    public MerchantInfoBean getMerchant_info() {
        return merchant_info;
    }

    public UserAddressBean getUser_address() {
        return user_address;
    }

    public static class ExpressInfoBean {
    }

    public static class MerchantInfoBean {

        private String addtime;
        private String express_name;
        private String express_number;
        /**
         * A primitive boolean, so it defaults to false when absent. Its getter is named
         * getExpress_record rather than the usual is-prefix.
         */
        private boolean express_record;
        private String orderid;
        private String pro_image;
        private String pro_num;
        private String pro_title;
        /**
         * Nested again. Reaching its status takes two null checks: this field and merchant_info
         * above it.
         */
        private ReceiveSendStatusBean receive_send_status;
        private String specification;
        private String total_money;

        public String getAddtime() {
            return addtime;
        }

        public String getExpress_name() {
            return express_name;
        }

        public String getExpress_number() {
            return express_number;
        }

        public boolean getExpress_record() {
            return express_record;
        }

        public String getOrderid() {
            return orderid;
        }

        public String getPro_image() {
            return pro_image;
        }

        public String getPro_num() {
            return pro_num;
        }

        public String getPro_title() {
            return pro_title;
        }

        public ReceiveSendStatusBean getReceive_send_status() {
            return receive_send_status;
        }

        public String getSpecification() {
            return specification;
        }

        public String getTotal_money() {
            return total_money;
        }
    }

    /**
     * Two string fields, read through getters only.
     */
    public static class ReceiveSendStatusBean {

        private String info;
        private String status;

        public String getInfo() {
            return info;
        }

        public String getStatus() {
            return status;
        }
    }

    /**
     * Three string fields, read through getters only.
     */
    public static class UserAddressBean {

        private String dizhi;
        private String name;
        private String phone;

        public String getDizhi() {
            return dizhi;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }
    }
}
