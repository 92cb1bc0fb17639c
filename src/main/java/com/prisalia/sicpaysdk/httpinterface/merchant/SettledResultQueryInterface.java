/*
 * Queries a child merchant's settlement result at qryAuthInfo. querySettleRusult stores the code
 * and starts the inherited request, and BuildParams sends it as merchantId; unlike
 * GetBalanceInterface.get, it sets no message id first.
 */
package com.prisalia.sicpaysdk.httpinterface.merchant;

import android.content.ContentValues;

import com.prisalia.base.FormInterface;
import com.prisalia.sicpaysdk.httpinterface.account.BaseAccountInterfaceTask;

public abstract class SettledResultQueryInterface extends BaseAccountInterfaceTask {
    public SettledResultQueryInterface(FormInterface form) {
        super(form, "01", "");
    }

    String childMerchantCode;

    @Override
    public ContentValues BuildParams() {
        ContentValues params = new ContentValues();
        params.put("merchantId", childMerchantCode);
        return params;
    }

    public void querySettleRusult(String childMerchantCode) {
        this.childMerchantCode = childMerchantCode;
        RunRequest();
    }

    @Override
    public String InterfaceName() {
        return "interfaceWeb/appMerchant/qryAuthInfo";
    }
}
