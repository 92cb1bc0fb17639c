/*
 * Queries a child merchant's balance at qryBalanceInfo, sending as merchantId the code given to
 * the constructor or to get.
 */
package com.prisalia.sicpaysdk.httpinterface.merchant;

import android.content.ContentValues;

import com.prisalia.base.FormInterface;
import com.prisalia.sicpaysdk.httpinterface.account.BaseAccountInterfaceTask;

public abstract class GetBalanceInterface extends BaseAccountInterfaceTask {
    public GetBalanceInterface(FormInterface form, String childMerchantCode) {
        super(form, "01", "");
        this.childMerchantCode = childMerchantCode;
    }

    String childMerchantCode;

    @Override
    public ContentValues BuildParams() {
        ContentValues params = new ContentValues();
        params.put("merchantId", childMerchantCode);
        return params;
    }

    public void get(String childMerchantCode) {
        // get replaces the constructor's code and sets a time-based message id before each
        // request, so calls carry distinct ids unless two fall in the same millisecond.
        this.childMerchantCode = childMerchantCode;
        setMessageId(String.valueOf(System.currentTimeMillis()));
        RunRequest();
    }

    @Override
    public String InterfaceName() {
        return "interfaceWeb/appMerchant/qryBalanceInfo";
    }
}
