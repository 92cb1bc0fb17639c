/*
 * Abstract account task that adds only the qryCardInfo endpoint path; parameters and reply
 * handling come from subclasses and the base class.
 */
package com.prisalia.sicpaysdk.httpinterface.merchant;

import com.prisalia.base.FormInterface;
import com.prisalia.sicpaysdk.httpinterface.account.BaseAccountInterfaceTask;

public abstract class GetBankInterface extends BaseAccountInterfaceTask {
    public GetBankInterface(FormInterface form) {
        super(form, "01", "");
    }

    @Override
    public String InterfaceName() {
        return "interfaceWeb/appMerchant/qryCardInfo";
    }
}
