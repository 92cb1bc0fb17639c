/*
 * Base for payment tasks; it differs from the generic task only in parsing responses with
 * PayResponseBean.
 */
package com.prisalia.sicpaysdk.httpinterface.pay;

import com.prisalia.base.FormInterface;
import com.prisalia.http.HttpResponseBean;
import com.prisalia.http.Interface.BaseHttpInterfaceTask;

/**
 * 支付接口父类
 */
public abstract class BasePayInterfaceTask extends BaseHttpInterfaceTask {

    public BasePayInterfaceTask(FormInterface baseForm) {
        super(baseForm);
    }

    @Override
    public HttpResponseBean getHttpResponseBean() {
        // A new bean is made on each call, so no parse state carries over between responses.
        return new PayResponseBean();
    }
}
