/*
 * Carries withdrawal-related values as Strings: several amount fields, rate and popup tip text, a
 * withdrawal id and amount, and a withdrawable flag. The accessors store and return values
 * unchanged with no parsing, so amounts stay text until a caller converts them.
 */
package com.velbelio.lizhifu.bean;

public class TxBean {


    private String td_amount;
    private String txz_amount;
    private String rate_tips;
    private String daycash;
    private String dky;
    /**
     * Nothing in this class creates or alters it, so keep the value exactly as set and hand it
     * back unchanged when asking for the audit result.
     */
    private String tx_id;           //提现标识，查询审核结果时传
    private String tx_amount;       //提现金额
    private String tips;            //可提成功弹窗提示文案
    /**
     * Test with "1".equals(getIs_withdraw()); under that test null or any other text, "0"
     * included, means not withdrawable.
     */
    private String is_withdraw;     //可提现状态 1-可提现  0-不可提现

    public String getIs_withdraw() {
        return is_withdraw;
    }

    public void setIs_withdraw(String is_withdraw) {
        this.is_withdraw = is_withdraw;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getDaycash() {
        return daycash;
    }

    public void setDaycash(String daycash) {
        this.daycash = daycash;
    }

    /**
     * Declared after several methods; Java field order does not affect access, and it behaves like
     * the other String fields.
     */
    private String tt_amount;

    public String getTd_amount() {
        return td_amount;
    }

    public void setTd_amount(String td_amount) {
        this.td_amount = td_amount;
    }

    public String getTt_amount() {
        return tt_amount;
    }

    public void setTt_amount(String tt_amount) {
        this.tt_amount = tt_amount;
    }

    public String getTx_id() {
        return tx_id;
    }

    public void setTx_id(String tx_id) {
        this.tx_id = tx_id;
    }

    public String getTx_amount() {
        return tx_amount;
    }

    public void setTx_amount(String tx_amount) {
        this.tx_amount = tx_amount;
    }

    public String getTxz_amount() {
        return txz_amount;
    }

    public void setTxz_amount(String txz_amount) {
        this.txz_amount = txz_amount;
    }

    public String getRate_tips() {
        return rate_tips;
    }

    public void setRate_tips(String rate_tips) {
        this.rate_tips = rate_tips;
    }

    public String getDky() {
        return dky;
    }

    public void setDky(String dky) {
        this.dky = dky;
    }
}
