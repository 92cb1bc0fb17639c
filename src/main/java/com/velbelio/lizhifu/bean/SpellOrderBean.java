/*
 * Holds one order entry's product fields as text (title, detail, image, quantity, rebate price,
 * delivery status and order id). Each has a plain getter and setter that store and return the
 * value unchanged.
 */
package com.velbelio.lizhifu.bean;

public class SpellOrderBean {


    private String pro_rebate_price;     //    商品返现价格
    private String pro_title;       //    商品标题
    /**
     * Quantity and rebate price are Strings, so any arithmetic on them needs parsing first.
     */
    private String pro_num;         //    商品数量
    /**
     * Compare with "1".equals(getDelivery_status()) so that a null status falls into the other
     * branch instead of throwing. Under string comparison a value like "01" also counts as other.
     */
    private String delivery_status; //    出货状态 1-成功 其他-发货中
    private String pro_detail;      //    商品详情
    private String orderid;         //    订单号
    private String pro_image;

    public String getPro_image() {
        return pro_image;
    }

    public void setPro_image(String pro_image) {
        this.pro_image = pro_image;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getPro_rebate_price() {
        return pro_rebate_price;
    }

    public void setPro_rebate_price(String pro_rebate_price) {
        this.pro_rebate_price = pro_rebate_price;
    }

    public String getPro_title() {
        return pro_title;
    }

    public void setPro_title(String pro_title) {
        this.pro_title = pro_title;
    }

    public String getPro_num() {
        return pro_num;
    }

    public void setPro_num(String pro_num) {
        this.pro_num = pro_num;
    }

    public String getDelivery_status() {
        return delivery_status;
    }

    public void setDelivery_status(String delivery_status) {
        this.delivery_status = delivery_status;
    }

    public String getPro_detail() {
        return pro_detail;
    }

    public void setPro_detail(String pro_detail) {
        this.pro_detail = pro_detail;
    }
}
