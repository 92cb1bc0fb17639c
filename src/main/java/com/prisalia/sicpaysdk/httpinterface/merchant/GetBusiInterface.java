/*
 * Queries a child merchant's business entries from qryBusi. getBusi stores the merchant code and
 * an optional business code and starts the inherited request, and BuildParams turns the two into
 * form fields.
 */
package com.prisalia.sicpaysdk.httpinterface.merchant;

import android.content.ContentValues;
import android.text.TextUtils;

import com.prisalia.base.FormInterface;
import com.prisalia.sicpaysdk.httpinterface.account.BaseAccountInterfaceTask;

public abstract class GetBusiInterface extends BaseAccountInterfaceTask {
    public GetBusiInterface(FormInterface from) {
        super(from, "01", "");
    }

    String childMerchantCode;
    String busiCode;

    @Override
    public ContentValues BuildParams() {
        ContentValues params = new ContentValues();
        params.put("merchantId", childMerchantCode);
        // busiCode is sent only when non-empty, so null or "" omits the field, while merchantId is
        // always added, even when null.
        if (!TextUtils.isEmpty(busiCode)) params.put("busiCode", busiCode);
        return params;
    }

    public void getBusi(String childMerchantCode, String busiCode) {
        this.busiCode = busiCode;
        this.childMerchantCode = childMerchantCode;
        RunRequest();
    }

    @Override
    public String InterfaceName() {
        return "interfaceWeb/appMerchant/qryBusi";
    }
}
