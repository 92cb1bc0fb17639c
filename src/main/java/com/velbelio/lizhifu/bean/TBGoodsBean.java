/*
 * Holds seven string fields, read through getters and never set here.
 */
package com.velbelio.lizhifu.bean;

public class TBGoodsBean {

    private String coupon_click_url;
    private String coupon_info;
    private String pict_url;
    private String shop_title;
    private String title;
    /**
     * Both volume and zk_final_price are strings. Sorting or computing with them needs parsing and
     * a null check.
     */
    private String volume;
    private String zk_final_price;

    public String getCoupon_click_url() {
        return coupon_click_url;
    }

    public String getCoupon_info() {
        return coupon_info;
    }

    public String getPict_url() {
        return pict_url;
    }

    public String getShop_title() {
        return shop_title;
    }

    public String getTitle() {
        return title;
    }

    public String getVolume() {
        return volume;
    }

    public String getZk_final_price() {
        return zk_final_price;
    }
}
