/*
 * Read-only holder of img, title, price and old_price, the same four names GoodsBean also carries.
 */
package com.velbelio.lizhifu.bean;

public class GoodsListBean {

    private String img;
    private String old_price;
    private String price;
    private String title;

    public String getImg() {
        return img;
    }

    public String getOld_price() {
        return old_price;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }
}
