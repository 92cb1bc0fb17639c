/*
 * Declares only the order-bill query path and codes. Business code 100008 is shared with
 * LoginInterface.
 */
package com.prisalia.sicpaysdk.httpinterface.account;

import com.prisalia.base.FormInterface;

/**
 * 查询订单账单
 */
public abstract class GetBillInterface extends BaseAccountInterfaceTask {

    public GetBillInterface(FormInterface baseForm) {
        super(baseForm, "01", "100008");
    }

    @Override
    public String InterfaceName() {
        return "interfaceWeb/appOrder/qryWgOrder";
    }

}
