/*
 * Extends ProductBean with one Stocks object, which stays null until setStocks is called.
 */
package com.velbelio.lizhifu.bean;

public class ProductDtlBean extends ProductBean {
    private Stocks stocks;

    public void setStocks(Stocks stocks) {
        this.stocks = stocks;
    }

    public Stocks getStocks() {
        return stocks;
    }
}
