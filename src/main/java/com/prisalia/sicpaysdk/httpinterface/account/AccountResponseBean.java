/*
 * Turns the server reply into a JSON result and a success flag. init splits the text into
 * key=value pairs, converts the XML under encryptData to JSON and unwraps an ipay root.
 * checkResponse then reads head.respCode to set success, and keeps head and body for later reads
 * such as totalCount.
 */
package com.prisalia.sicpaysdk.httpinterface.account;

import android.content.Context;
import android.text.TextUtils;

import com.prisalia.http.Interface.HttpResponseBeanIm;
import com.prisalia.utils.NotesUtil;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 公司帐户接口响应对象
 */
public class AccountResponseBean extends HttpResponseBeanIm {

    Context context;

    public AccountResponseBean(Context context){
        this.context = context;
    }
    /**
     * 返回结果
     */
    @Override
    public void init(InputStream in) {
        init(getStreamString(in));
    }

    /**
     * 返回结果
     */
    @Override
    public void init(String result) {
        try {
            NotesUtil.log("responseStr:", result);
            responseData = new JSONObject();
            isSuccess = false;
            // Every reply except a non-empty all-digit string is parsed. An all-digit reply
            // becomes a failure whose message is that string. Any parse error lands in the catch,
            // which sets code to "1" and uses the exception message.
            if (TextUtils.isEmpty(result) || (!TextUtils.isEmpty(result) && !TextUtils.isDigitsOnly(result))) {
                // encryptData 字段携带 XML 报文，转换成 JSON；纯数字的返回按错误处理
                Map<String, String> entityMap = parseMap(result);
                XmlToJson xmlToJson = new XmlToJson.Builder(entityMap.get("encryptData")).build();
                responseData = xmlToJson.toJson();
                if (responseData != null) {
                    if (responseData.has("ipay")) {
                        responseData = responseData.optJSONObject("ipay");
                    }
                }
                checkResponse();
            } else {
                setSuccess(false, result);
            }
        }catch (Exception e){
            code = "1";
            isSuccess = false;
            message = e.getMessage();
        }

    }

    JSONObject head;
    JSONObject body;

    @Override
    public void checkResponse() {
        if (responseData == null) {
            setSuccess(false, "response is empty");
            return;
        }
        head = responseData.optJSONObject("head");
        body = responseData.optJSONObject("body");

        if (head == null) {
            setSuccess(false, "数据格式错误");
            return;
        }

        responseCode = head.optString("respCode");
        String msg = head.optString("respMsg");

        // Both 000000 and 100011 count as success. Any other code is a failure carrying respMsg,
        // including the empty string that optString gives when respCode is absent.
        if ("000000".equals(responseCode)) {
            setSuccess(true, msg);
        }else if("100011".equals(responseCode)){
            setSuccess(true, msg);
        }else {
            setSuccess(false, msg);
        }
    }


    @Override
    public int totalCount() {
        if (body == null) {
            return 0;
        }
        // listNum is preferred. If it is absent, zero or negative, size is used instead, with 0
        // when size is absent.
        int num = body.optInt("listNum", 0);
        if(num <= 0){
            num = body.optInt("size", 0);
        }
        return num;
    }

    /**
     * Splits at each & and then at the first =, so a value may itself contain =; for example,
     * a=1&encryptData=x=y gives {a:1, encryptData:x=y}. A later duplicate key overwrites an
     * earlier one. Every piece needs an =, or substring throws.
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
}
