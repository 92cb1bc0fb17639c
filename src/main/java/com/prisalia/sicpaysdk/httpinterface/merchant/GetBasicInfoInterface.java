/*
 * Fetches a merchant's basic info from getInfo, sending as merchantId the child merchant code
 * fixed at construction. This class offers no method to change that code, so it stays as built,
 * and the request is started through the inherited RunRequest.
 */
package com.prisalia.sicpaysdk.httpinterface.merchant;

import android.content.ContentValues;

import com.prisalia.base.FormInterface;
import com.prisalia.sicpaysdk.httpinterface.account.BaseAccountInterfaceTask;

public abstract class GetBasicInfoInterface extends BaseAccountInterfaceTask {
    public GetBasicInfoInterface(FormInterface form, String childMerchantCode) {
        super(form, "01", "");
        this.childMerchantCode = childMerchantCode;
    }

    String childMerchantCode;

    @Override
    public ContentValues BuildParams() {
        ContentValues param = new ContentValues();
        param.put("merchantId", childMerchantCode);
        return param;
    }

    @Override
    public String InterfaceName() {
        return "interfaceWeb/appMerchant/getInfo";
    }
}
