/*
 * Holds one goods entry as ten string fields; prices and integral are text, not numbers.
 */
package com.velbelio.lizhifu.bean;

public class GoodsBean {

    private String from_where;
    private String id;
    private String img;
    private String integral;
    private String item_id;
    private String old_price;
    /**
     * price and old_price are separate strings; nothing here compares or formats them.
     */
    private String price;
    private String sys_type;
    private String title;
    private String url;

    public String getFrom_where() {
        return from_where;
    }

    /**
     * Only from_where, img and title have setters, so these three can be changed after the bean is
     * built while the other seven stay read-only.
     */
    public void setFrom_where(String from_where) {
        this.from_where = from_where;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getIntegral() {
        return integral;
    }

    public String getItem_id() {
        return item_id;
    }

    public String getOld_price() {
        return old_price;
    }

    public String getPrice() {
        return price;
    }

    public String getSys_type() {
        return sys_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }
}
