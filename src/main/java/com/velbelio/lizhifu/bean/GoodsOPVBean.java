/*
 * Read-only holder of eight string fields including id, sid, type, photo and name; origin_price,
 * rebate_price and sales_volume_sum are text, so callers must parse them before any arithmetic.
 */
package com.velbelio.lizhifu.bean;

public class GoodsOPVBean {

    private String id;
    private String name;
    private String origin_price;
    private String photo;
    private String rebate_price;
    private String sales_volume_sum;
    private String sid;
    private String type;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOrigin_price() {
        return origin_price;
    }

    public String getPhoto() {
        return photo;
    }

    public String getRebate_price() {
        return rebate_price;
    }

    public String getSales_volume_sum() {
        return sales_volume_sum;
    }

    public String getSid() {
        return sid;
    }

    public String getType() {
        return type;
    }
}
