/*
 * Queries the payment state of an order. search stores the merchant, terminal and order number and
 * calls RunRequest, and BuildParams sends them with busi_code SEARCH and sign type SHA256.
 * SuccCallBack then routes the result to one of three abstract handlers by pay_result.
 */
package com.prisalia.sicpaysdk.httpinterface.pay;

import android.content.ContentValues;

import com.prisalia.base.FormInterface;

import org.json.JSONObject;

/**
 * 查询接口
 */
public abstract class PaySearchInterface extends PayQuickInterface {


    String busiCode = "SEARCH";
    String merchant;
    String terminal;
    String order;

    public PaySearchInterface(FormInterface baseForm) {
        super(baseForm);
    }

    @Override
    public ContentValues BuildParams() {
        ContentValues params = new ContentValues();
        params.put("busi_code", busiCode);
        params.put("merchant_no", merchant);
        params.put("terminal_no", terminal);
        params.put("order_no", order);
        params.put("sign_type", "SHA256");
        return params;
    }

    /**
     * 查询
     */

    public void search(String merchant, String terminal, String order) {
        this.merchant = merchant;
        this.terminal = terminal;
        this.order = order;
        RunRequest();
    }

    @Override
    public void SuccCallBack(JSONObject result) {
        // optInt yields 0 when pay_result is missing or not a number, so such results reach payNo.
        int payResult = result.optInt("pay_result");
        switch (payResult) {
            case PAY_NO:
                payNo(result);
                break;
            case PAY_SUCCESS:
                paySuccess(result);
                break;
            case PAY_FAIL:
                payFail(result);
                break;
            // Any other value, such as 3, is also treated as not paid.
            default:
                payNo(result);

        }
    }

    public abstract void paySuccess(JSONObject result);

    public abstract void payFail(JSONObject result);

    public abstract void payNo(JSONObject result);



}
