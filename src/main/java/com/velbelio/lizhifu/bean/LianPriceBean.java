/*
 * Read-only holder of intro, price and max_sh_lian, all as strings with no parsing.
 */
package com.velbelio.lizhifu.bean;

public class LianPriceBean {

    private String intro;
    private String max_sh_lian;
    private String price;

    public String getIntro() {
        return intro;
    }

    public String getMax_sh_lian() {
        return max_sh_lian;
    }

    public String getPrice() {
        return price;
    }
}
