/*
 * Parses a pay response into a success flag, code, message and JSON data. A body of digits alone
 * is kept as a bare failure code; anything else is read as XML, unwrapped from its root element
 * and then checked. Code "0" means success and "1" means failure on every path.
 */
package com.prisalia.sicpaysdk.httpinterface.pay;

import android.text.TextUtils;

import com.prisalia.http.Interface.HttpRequestBeanIm;
import com.prisalia.http.Interface.HttpResponseBeanIm;
import com.prisalia.sicpaysdk.MerchantParams;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.io.InputStream;

import org.json.JSONObject;

public class PayResponseBean extends HttpResponseBeanIm {

    @Override
    public void init(InputStream stream) {
        String strContent = getStreamString(stream);

        init(strContent);

    }

    @Override
    public void init(String strContent) {
        try {
            // Reset before parsing so a reused bean does not keep an earlier result.
            responseData = new JSONObject();
            isSuccess = false;
            // A body such as "404" sets message and responseCode to "404" and code to "1" without
            // any parsing.
            if (!TextUtils.isEmpty(strContent) && TextUtils.isDigitsOnly(strContent)) {
                message = strContent;
                code = "1";
                responseCode = strContent;
                return;
            }
            XmlToJson xmlToJson = new XmlToJson.Builder(strContent).build();
            responseData = xmlToJson.toJson();
            if (responseData != null && responseData.has("root")) {
                responseData = responseData.optJSONObject("root");
            }
            checkResponse();
        } catch (Exception e) {
            code = "1";
            isSuccess = false;
            message = e.getMessage();
        }
    }

    @Override
    public void checkResponse() {
        if (responseData == null) {
            code = "1";
            message = "response is empty";
            isSuccess = false;
            return;
        }
        // The signature is checked against the merchant key before resp_code is read; a mismatch
        // ends as failure with the message sign error.
        boolean checkSign = HttpRequestBeanIm.checkSign(responseData, MerchantParams.getMerchantKey(null));
        if (!checkSign) {
            message = "sign error";
            code = "1";
            isSuccess = false;
            return;
        }
        responseCode = responseData.optString("resp_code");
        message = responseData.optString("resp_desc");
        if ("00".equals(responseCode)) {
            code = "0";
            isSuccess = true;
        } else {
            code = "1";
            isSuccess = false;
        }

    }
}
