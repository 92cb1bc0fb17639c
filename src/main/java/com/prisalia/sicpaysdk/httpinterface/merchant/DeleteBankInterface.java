/*
 * Removes a bank account. delete stores the account number and starts the inherited request.
 * BuildParams then sends it with handleType 1 and a child merchant code, to the same bankInfo path
 * that AddBankInterface uses.
 */
package com.prisalia.sicpaysdk.httpinterface.merchant;

import android.content.ContentValues;

import com.prisalia.base.FormInterface;
import com.prisalia.sicpaysdk.MerchantParams;
import com.prisalia.sicpaysdk.httpinterface.account.BaseAccountInterfaceTask;

public abstract class DeleteBankInterface extends BaseAccountInterfaceTask {
    public DeleteBankInterface(FormInterface form) {
        super(form, "01", "");
    }

    String bankNumber;

    public void delete(String bankNumber) {
        this.bankNumber = bankNumber;
        RunRequest();
    }

    @Override
    public ContentValues BuildParams() {
        ContentValues params = new ContentValues();
        params.put("bankaccountNo", bankNumber);
        params.put("handleType", 1);
        // merchantId is read from the static MerchantParams when the parameters are built, not
        // passed in by the caller.
        params.put("merchantId", MerchantParams.CHILD_MERCHANT_CODE);
        return params;
    }

    @Override
    public String InterfaceName() {
        return "interfaceWeb/appMerchant/bankInfo";
    }
}
