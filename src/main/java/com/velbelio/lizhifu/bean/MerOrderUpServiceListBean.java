/*
 * Holds one order row with its shipping, product, price and refund details, all stored as strings
 * behind plain getters and setters with no logic. The sample in the comment below shows numbers
 * and digit timestamps, yet every field is a String, so callers do any parsing themselves.
 */
package com.velbelio.lizhifu.bean;

/**
 * 商家端 待售后服务
 */
public class MerOrderUpServiceListBean {


    /**
     * id : 1
     * orderid : 102
     * addtime : 1453949875
     * express_name : 圆通
     * express_number : 42432
     * ship_status : 1
     * pro_image :
     * pro_title :
     * pro_price : 18
     * pro_num : 1
     * pro_rebate_price : 0.90
     * express_fee : 10.00
     * total_money : 20
     * active_status : 结束了
     * is_agree_refund : 1
     * agree_refund_time : 1453990609
     * specification:
     */

    private String specification;
    private String id;
    private String orderid;
    /**
     * addtime and agree_refund_time are kept as raw digit strings like those in the sample;
     * converting them to dates for display is left to callers.
     */
    private String addtime;
    private String express_name;
    private String express_number;
    /**
     * ship_status and is_agree_refund are code strings, so a caller comparing them with equals
     * would treat "1" and "01" as different.
     */
    private String ship_status;
    private String pro_image;
    private String pro_title;
    /**
     * Price fields keep their text form, so the sample's "0.90" in pro_rebate_price stays exactly
     * as sent; arithmetic needs parsing, and a double can bring in binary rounding where
     * BigDecimal keeps the exact decimals.
     */
    private String pro_price;
    private String pro_num;
    private String pro_rebate_price;
    private String express_fee;
    /**
     * total_money is stored, not computed from price, quantity and fee, so nothing makes it equal
     * any sum of them.
     */
    private String total_money;
    /**
     * In the sample, active_status holds display wording rather than a code, so comparing it to
     * fixed values depends on the exact text sent.
     */
    private String active_status;
    private String is_agree_refund;
    private String agree_refund_time;

    /**
     * Neither the getter nor the setter turns null into empty text, so display code must handle
     * both an empty specification, as in the sample, and a null one that was never set.
     */
    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getExpress_name() {
        return express_name;
    }

    public void setExpress_name(String express_name) {
        this.express_name = express_name;
    }

    public String getExpress_number() {
        return express_number;
    }

    public void setExpress_number(String express_number) {
        this.express_number = express_number;
    }

    public String getShip_status() {
        return ship_status;
    }

    public void setShip_status(String ship_status) {
        this.ship_status = ship_status;
    }

    public String getPro_image() {
        return pro_image;
    }

    public void setPro_image(String pro_image) {
        this.pro_image = pro_image;
    }

    public String getPro_title() {
        return pro_title;
    }

    public void setPro_title(String pro_title) {
        this.pro_title = pro_title;
    }

    public String getPro_price() {
        return pro_price;
    }

    public void setPro_price(String pro_price) {
        this.pro_price = pro_price;
    }

    public String getPro_num() {
        return pro_num;
    }

    public void setPro_num(String pro_num) {
        this.pro_num = pro_num;
    }

    public String getPro_rebate_price() {
        return pro_rebate_price;
    }

    public void setPro_rebate_price(String pro_rebate_price) {
        this.pro_rebate_price = pro_rebate_price;
    }

    public String getExpress_fee() {
        return express_fee;
    }

    public void setExpress_fee(String express_fee) {
        this.express_fee = express_fee;
    }

    public String getTotal_money() {
        return total_money;
    }

    public void setTotal_money(String total_money) {
        this.total_money = total_money;
    }

    public String getActive_status() {
        return active_status;
    }

    public void setActive_status(String active_status) {
        this.active_status = active_status;
    }

    public String getIs_agree_refund() {
        return is_agree_refund;
    }

    public void setIs_agree_refund(String is_agree_refund) {
        this.is_agree_refund = is_agree_refund;
    }

    public String getAgree_refund_time() {
        return agree_refund_time;
    }

    public void setAgree_refund_time(String agree_refund_time) {
        this.agree_refund_time = agree_refund_time;
    }
}
