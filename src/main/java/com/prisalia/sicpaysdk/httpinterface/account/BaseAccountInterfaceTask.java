/*
 * Common base for the account endpoints. Each subclass fixes a message type, a business code and a
 * path. This class turns them into a new AccountRequstBean for each request and an
 * AccountResponseBean for the reply, and on success it hands subclasses only the body object
 * through SuccWithBody.
 */
package com.prisalia.sicpaysdk.httpinterface.account;

import android.text.TextUtils;

import com.prisalia.base.FormInterface;
import com.prisalia.http.HttpRequestBean;
import com.prisalia.http.HttpResponseBean;
import com.prisalia.http.Interface.BaseHttpInterfaceTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 公司帐户接口父类
 */
public abstract class BaseAccountInterfaceTask extends BaseHttpInterfaceTask {

    protected String messageType;
    protected String businessCode;
    protected String messageId;


    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public BaseAccountInterfaceTask(FormInterface baseForm, String messageType, String businessCode) {
        super(baseForm);
        this.messageType = messageType;
        this.businessCode = businessCode;
    }


    @Override
    public void SuccCallBack(JSONObject SuccObj) {
        // optJSONObject yields null when the reply has no body, so SuccWithBody implementations
        // receive null in that case.
        SuccWithBody(SuccObj.optJSONObject("body"));
    }

    public abstract void SuccWithBody(JSONObject body);



    /**
     * Uses the same splitting rules as AccountResponseBean.parseMap.
     */
    public Map parseMap(String str) {
        Map<String, String> map = new HashMap<String, String>();
        String[] strs = str.split("&");

        for (int i = 0; i < strs.length; i++) {

            int p;

            p = strs[i].indexOf('=');

            map.put(strs[i].substring(0, p), strs[i].substring(p + 1, strs[i].length()));

        }

        return map;
    }

    @Override
    public HttpResponseBean getHttpResponseBean() {
        return new AccountResponseBean(mBaseForm.getContext());
    }


    @Override
    protected HttpRequestBean getRequestBean() {
        AccountRequstBean bean = new AccountRequstBean(mBaseForm.getContext(), InterfaceName(), messageType, businessCode);
        // Without an explicit ID, the current millisecond time becomes reqMsgId. An ID set through
        // setMessageId is reused on every request until it is changed.
        if(TextUtils.isEmpty(messageId)){
            bean.setMessageId(String.valueOf(System.currentTimeMillis()));
        }else{
            bean.setMessageId(messageId);
        }
        return bean;
    }
}
