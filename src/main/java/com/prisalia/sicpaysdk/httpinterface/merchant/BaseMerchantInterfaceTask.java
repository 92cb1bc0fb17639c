/*
 * Base for merchant HTTP tasks. It holds the merchant code, message type, business code and an
 * optional message id, and hands them to a new MerchantRequstBean on every request, paired with a
 * MerchantResponseBean for the reply. If no message id was set, the current time in milliseconds
 * is used. On success the reply's body object is unwrapped and passed to the abstract
 * SuccWithBody.
 */
package com.prisalia.sicpaysdk.httpinterface.merchant;

import android.text.TextUtils;

import com.prisalia.base.FormInterface;
import com.prisalia.http.HttpRequestBean;
import com.prisalia.http.HttpResponseBean;
import com.prisalia.http.Interface.BaseHttpInterfaceTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseMerchantInterfaceTask extends BaseHttpInterfaceTask {
    String merchantCode, businessCode;

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
    }

    String messageType;
    String messageId;

    public BaseMerchantInterfaceTask(FormInterface i, String merchantCode, String messageType, String businessCode) {
        super(i);
        this.merchantCode = merchantCode;
        this.messageType = messageType;
        this.businessCode = businessCode;
    }

    @Override
    public void SuccCallBack(JSONObject jsonObj) {
        // optJSONObject gives null when body is missing or not an object, so SuccWithBody must
        // accept null.
        JSONObject infoBody = jsonObj.optJSONObject("body");
        SuccWithBody(infoBody);
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    //对拼接的参数进行拆分,并且存储到map中，方法用来返回处理结果
    public Map parseMap(String str) {
        Map map = new HashMap();
        String[] strlist = str.split("&");
        for (int i = 0; i < strlist.length; i++) {
            int index = strlist[i].indexOf('=');
            // Splits at the first '=', so "a=1&b=x=y" gives a→1 and b→x=y; a repeated key keeps
            // its last value, and a piece without '=' makes substring throw.
            map.put(strlist[i].substring(0, index), strlist[i].substring(index + 1, strlist[i].length()));
        }
        return map;
    }

    @Override
    protected HttpRequestBean getRequestBean() {
        MerchantRequstBean b = new MerchantRequstBean(mBaseForm.getContext(), InterfaceName(), merchantCode, messageType, businessCode);

        if (TextUtils.isEmpty(messageId)) {
            b.setMessageId(String.valueOf(System.currentTimeMillis()));
        } else {
            b.setMessageId(messageId);
        }
        return b;
    }

    @Override
    public HttpResponseBean getHttpResponseBean() {
        return new MerchantResponseBean(mBaseForm.getContext());
    }

    public abstract void SuccWithBody(JSONObject inforBody);
}
