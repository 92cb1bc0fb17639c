/*
 * Decodes merchant responses. The reply is an &-separated form. Its encryptKey is RSA-decrypted
 * with the private key from assets, giving the AES key that turns encryptData into XML. That XML
 * becomes JSON and is unwrapped from an outer ipay element when present. checkResponse then reads
 * respCode and respMsg from the head and keeps head and body in fields for callers.
 */
package com.prisalia.sicpaysdk.httpinterface.merchant;

import android.content.Context;
import android.text.TextUtils;

import com.prisalia.http.Interface.HttpResponseBeanIm;
import com.prisalia.security.CryptoUtil;
import com.prisalia.utils.Base64;
import com.prisalia.utils.FileUtil;
import com.prisalia.utils.NotesUtil;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.io.InputStream;
import java.security.PrivateKey;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MerchantResponseBean extends HttpResponseBeanIm {
    Context context;

    public MerchantResponseBean(Context context) {
        this.context = context;
    }

    @Override
    public void init(InputStream iputSt) {
        init(getStreamString(iputSt));
    }

    JSONObject head, body;

    @Override
    public void init(String response) {
        try {
            NotesUtil.log("responseStr:", response);
            responseData = new JSONObject();
            isSuccess = false;
            // A reply made only of digits is taken as a bare error code and becomes the failure
            // message; an empty reply passes this test, and the parseMap failure that follows ends
            // in the outer catch.
            if (!TextUtils.isEmpty(response) && TextUtils.isDigitsOnly(response)) {
                setSuccess(false, response);
                return;
            }

            Map param = parseMap(response);

            //从assert 中加载加密需要的证书

            PrivateKey hzfPriKey = CryptoUtil.getRSAPrivateKeyByString(FileUtil.getKeyFromAssets(context, "test_pkcs8_rsa_private_key_2048.pem"), "RSA");
            String responseXml = "";
            try {//解密
                // A missing encryptKey or encryptData makes get return null and toString throw;
                // that and any decryption error are swallowed here, leaving responseXml empty.
                byte[] decryptedKey = CryptoUtil.RSADecrypt(Base64.decode(param.get("encryptKey").toString()), hzfPriKey, 2048, 11, "RSA/ECB/PKCS1Padding");
                byte[] enDataUse = Base64.decode(param.get("encryptData").toString());
                byte[] decryptedData = CryptoUtil.AESDecrypt(enDataUse, decryptedKey, "AES", "AES/ECB/PKCS5Padding", null);
                String decryptedDataStr = new String(decryptedData, "UTF-8");
                responseXml = decryptedDataStr;
                NotesUtil.log("xmlData:", responseXml);
            } catch (Exception e) {
            }
            // Empty XML, from any failure above or from an empty decryption, is reported as a
            // failure with an empty message.
            if (TextUtils.isEmpty(responseXml)) {
                setSuccess(false, "");
                return;
            }

            XmlToJson xmlToJson = new XmlToJson.Builder(responseXml).build();
            // 转Json对象
            responseData = xmlToJson.toJson();

            //外围提取一层ipay
            if (responseData != null && responseData.has("ipay")) {
                responseData = responseData.optJSONObject("ipay");
            }

            checkResponse();
        } catch (Exception e) {
            // Any other exception, for example from parseMap or the XML conversion, sets code "1"
            // and the exception text directly, without going through setSuccess.
            code = "1";
            isSuccess = false;
            message = e.getMessage();
        }
    }

    @Override
    public void checkResponse() {
        if (null == responseData) {
            setSuccess(false, "response is empty");
            return;
        }
        head = responseData.optJSONObject("head");
        body = responseData.optJSONObject("body");
        if (null == head) {
            setSuccess(false, "");
            return;
        }
        responseCode = head.optString("respCode");
        String respMsg = head.optString("respMsg");
        // Only respCode "000000" counts as success; a missing head fails with an empty message,
        // while a missing body still succeeds and leaves body null.
        if ("000000".equals(responseCode)) {
            setSuccess(true, respMsg);
        } else {
            setSuccess(false, respMsg);
        }
    }

    public Map parseMap(String str) {
        Map map = new HashMap();
        String[] strlist = str.split("&");
        for (int i = 0; i < strlist.length; i++) {
            int index = strlist[i].indexOf('=');
            map.put(strlist[i].substring(0, index), strlist[i].substring(index + 1, strlist[i].length()));
        }
        return map;
    }
}
