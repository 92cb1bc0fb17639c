/*
 * Holds a detail response: order strings at the top level, a list of CommodityBean items and one
 * ShipperBean. Callers read the top-level flags and codes as strings, iterate commodity for the
 * item rows, and read shipper for its three strings. Every level has getters only, so any field,
 * the list or the nested object can be null when its data was not filled.
 */
package com.velbelio.lizhifu.bean;

import java.util.List;

public class OrderOlDetailsBean {

    private String amount;
    /**
     * Can be null or empty. Iterating it safely needs both checks.
     */
    private List<CommodityBean> commodity;
    private String dizhi;
    private String express_name;
    private String express_number;
    private String flow_id;
    /**
     * The is_ fields are strings, not booleans, so each check is a string comparison and a null
     * must be treated as its own case.
     */
    private String is_delivery;
    private String is_refund;
    private String is_sales_return;
    private String name;
    /**
     * The opw_ fields are independent strings. Nothing here keeps the status and its code in step.
     */
    private String opw_order_status;
    private String opw_order_status_code;
    private String opw_orderid_list;
    private String order_type;
    private String phone;
    private String pid;
    /**
     * Nested object, null when absent, so check it before reading its fields.
     */
    private ShipperBean shipper;
    private String showall;
    private String sid;

    public String getAmount() {
        return amount;
    }

    public List<CommodityBean> getCommodity() {
        return commodity;
    }

    public String getDizhi() {
        return dizhi;
    }

    public String getExpress_name() {
        return express_name;
    }

    public String getExpress_number() {
        return express_number;
    }

    public String getFlow_id() {
        return flow_id;
    }

    public String getIs_delivery() {
        return is_delivery;
    }

    public String getIs_refund() {
        return is_refund;
    }

    public String getIs_sales_return() {
        return is_sales_return;
    }

    public String getName() {
        return name;
    }

    public String getOpw_order_status() {
        return opw_order_status;
    }

    public String getOpw_order_status_code() {
        return opw_order_status_code;
    }

    public String getOpw_orderid_list() {
        return opw_orderid_list;
    }

    public String getOrder_type() {
        return order_type;
    }

    public String getPhone() {
        return phone;
    }

    public String getPid() {
        return pid;
    }

    public ShipperBean getShipper() {
        return shipper;
    }

    public String getShowall() {
        return showall;
    }

    public String getSid() {
        return sid;
    }

    /**
     * The same product fields as OrderOLBean, minus orderid and amount.
     */
    public static class CommodityBean {

        private String addtime;
        private String pro_image;
        private String pro_num;
        private String pro_title;
        private String specification;

        public String getAddtime() {
            return addtime;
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

        public String getSpecification() {
            return specification;
        }
    }

    /**
     * Three string fields, read through getters only.
     */
    public static class ShipperBean {

        private String m_name;
        private String phone;
        private String site;

        public String getM_name() {
            return m_name;
        }

        public String getPhone() {
            return phone;
        }

        public String getSite() {
            return site;
        }
    }
}
