/*
 * Holds one order row as seven string fields, read through getters and never set here. Its product
 * fields match those in OrderOlDetailsBean.CommodityBean.
 */
package com.velbelio.lizhifu.bean;

public class OrderOLBean {

    private String addtime;
    private String amount;
    private String orderid;
    private String pro_image;
    /**
     * Even counts are strings here, so a quantity must be parsed before use.
     */
    private String pro_num;
    private String pro_title;
    private String specification;

    public String getAddtime() {
        return addtime;
    }

    public String getAmount() {
        return amount;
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

    public String getSpecification() {
        return specification;
    }
}
