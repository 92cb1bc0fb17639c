/*
 * Holds three whole-number values with plain accessors and no other behaviour.
 */
package com.velbelio.lizhifu.bean;

/**
 * 充值
 */
public class NewCzBean {

    /**
     * All three fields are int, so an unset field reads as 0 and cannot be told apart from a real
     * 0.
     */
    private int money;
    private int quan;
    private int jf;

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getQuan() {
        return quan;
    }

    public void setQuan(int quan) {
        this.quan = quan;
    }

    public int getJf() {
        return jf;
    }

    public void setJf(int jf) {
        this.jf = jf;
    }

}
