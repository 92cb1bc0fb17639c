/*
 * Pre-order task on the account base with message type "01" and business code "100003"; it fixes
 * only these codes and the interface path.
 */
package com.prisalia.sicpaysdk.httpinterface.pay;

import com.prisalia.base.FormInterface;
import com.prisalia.sicpaysdk.httpinterface.account.BaseAccountInterfaceTask;

/**
 * 预下单
 */
public abstract class PrepayInterface extends BaseAccountInterfaceTask {

    public PrepayInterface(FormInterface baseForm) {
        super(baseForm, "01", "100003");
    }

    @Override
    public String InterfaceName() {
        return "interfaceWeb/appOrder/prePay";
    }


}
