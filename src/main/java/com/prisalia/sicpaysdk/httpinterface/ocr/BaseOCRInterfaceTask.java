/*
 * Base for OCR image tasks: it passes its constructor arguments straight to the account task and
 * swaps in an OCRRequstBean, built from the form's context, interface name and codes, as the
 * request bean.
 */
package com.prisalia.sicpaysdk.httpinterface.ocr;

import android.text.TextUtils;

import com.prisalia.base.FormInterface;
import com.prisalia.http.HttpRequestBean;
import com.prisalia.sicpaysdk.httpinterface.account.BaseAccountInterfaceTask;

/**
 * OCR接口基类
 */
public abstract class BaseOCRInterfaceTask extends BaseAccountInterfaceTask {


    public BaseOCRInterfaceTask(FormInterface baseForm, String messageType, String businessCode) {
        super(baseForm, messageType, businessCode);
    }

    @Override
    protected HttpRequestBean getRequestBean() {
        OCRRequstBean requestBean = new OCRRequstBean(mBaseForm.getContext(), InterfaceName(), messageType, businessCode);
        // Without a preset messageId, the current time in milliseconds is used as the id.
        if (TextUtils.isEmpty(messageId))
            requestBean.setMessageId(String.valueOf(System.currentTimeMillis()));
        else
            requestBean.setMessageId(messageId);
        return requestBean;
    }

}
