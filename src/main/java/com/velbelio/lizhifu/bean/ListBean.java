/*
 * Read-only record of eight string fields: id, add_time, amount, sxf, status, card, bank_name and
 * bank_user_name. Every value, amount and status included, stays text, so callers parse or compare
 * them as strings.
 */
package com.velbelio.lizhifu.bean;

public class ListBean {

    private String add_time;
    private String amount;
    private String bank_name;
    private String bank_user_name;
    private String card;
    private String id;
    private String status;
    private String sxf;

    public String getAdd_time() {
        return add_time;
    }

    public String getAmount() {
        return amount;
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

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getSxf() {
        return sxf;
    }
}
