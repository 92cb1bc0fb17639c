/*
 * Pay task sent to the entry.do interface; the three constants are the pay_result values that
 * PaySearchInterface switches on.
 */
package com.prisalia.sicpaysdk.httpinterface.pay;

import com.prisalia.base.FormInterface;

/**
 * 快捷支付接口
 */
public abstract class PayQuickInterface extends BasePayInterfaceTask {
    public final static int PAY_FAIL = 2;
    public final static int PAY_NO = 0;
    public final static int PAY_SUCCESS = 1;

    public PayQuickInterface(FormInterface baseForm) {
        super(baseForm);
    }

    @Override
    public String InterfaceName() {
        return "entry.do";
    }

}
