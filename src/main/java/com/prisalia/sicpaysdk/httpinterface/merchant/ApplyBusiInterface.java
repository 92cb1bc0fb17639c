/*
 * Sends a business application for a child merchant. apply stores a BusiPayBean, stamps a message
 * id from the current milliseconds and starts the inherited request. BuildParams later reads that
 * stored bean into the fields merchantId, cycleValue, allotFlag, handleType and busiList, so it
 * depends on apply having run first with a non-null bean.
 */
package com.prisalia.sicpaysdk.httpinterface.merchant;

import android.content.ContentValues;

import com.prisalia.base.FormInterface;
import com.prisalia.sicpaysdk.httpinterface.account.BaseAccountInterfaceTask;
import com.prisalia.utils.NotesUtil;

public abstract class ApplyBusiInterface extends BaseAccountInterfaceTask {
    public ApplyBusiInterface(FormInterface form) {
        super(form, "01", "");
    }

    BusiPayBean busiPayBean;

    @Override
    public ContentValues BuildParams() {
        ContentValues params = new ContentValues();
        params.put("merchantId", busiPayBean.childMerchantCode);
        params.put("cycleValue", busiPayBean.settlementCycle);
        params.put("allotFlag", busiPayBean.allotFlag);
        params.put("handleType", busiPayBean.handleType);
        params.put("busiList", busiPayBean.getBusiItem());
        return params;
    }

    public void apply(BusiPayBean busiPayBean) {
        this.busiPayBean = busiPayBean;
        // The field is assigned before this check, so a null call still replaces any earlier bean;
        // it then alerts and returns without calling RunRequest.
        if (busiPayBean == null) {
            NotesUtil.alert(mBaseForm.getContext(), "params error");
            return;
        }
        setMessageId(String.valueOf(System.currentTimeMillis()));
        RunRequest();
    }

    @Override
    public String InterfaceName() {
        return "interfaceWeb/appMerchant/busiInfo";
    }
}
