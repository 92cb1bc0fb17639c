/*
 * Holds five string fields, read through getters only. Each reads as null until filled from
 * outside.
 */
package com.velbelio.lizhifu.bean;

public class UserBankBean {

    private String bank_code;
    private String bank_name;
    private String bank_user_name;
    private String card;
    private String true_idcard;

    public String getBank_code() {
        return bank_code;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getBank_user_name() {
        return bank_user_name;
    }

    public String getCard() {
        return card;
    }

    public String getTrue_idcard() {
        return true_idcard;
    }
}
