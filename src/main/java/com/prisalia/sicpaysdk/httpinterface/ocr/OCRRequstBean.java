/*
 * Request bean for OCR tasks that wraps the task parameters in an encrypted envelope:
 * reBuildParams flattens the parameter values into tagged text and fills the inherited request
 * template. It then encrypts the text with a fresh AES key and encrypts that key with RSA under
 * yhPubKey. The resulting params map holds only the envelope fields.
 */
package com.prisalia.sicpaysdk.httpinterface.ocr;

import android.content.Context;
import android.support.annotation.NonNull;

import com.prisalia.security.CryptoUtil;
import com.prisalia.sicpaysdk.httpinterface.account.AccountRequstBean;
import com.prisalia.utils.Base64;
import com.prisalia.utils.Constant;
import com.prisalia.utils.DateUtil;
import com.prisalia.utils.NotesUtil;
import com.prisalia.utils.StringUtil;

import java.io.UnsupportedEncodingException;

/**
 * OCR网络请求公共参数，加密
 */
public class OCRRequstBean extends AccountRequstBean {

    public OCRRequstBean(@NonNull Context context, String interface_name, String messageType, String businessCode) {
        super(context, interface_name, messageType, businessCode);
    }

    void reBuildParams() {
        // Cleared first so entries from an earlier build never mix with the envelope; with no
        // parameter values it stays empty.
        params.clear();
        StringBuilder data = new StringBuilder();
        if (paramContentValues != null && paramContentValues.size() > 0) {
            for (String key : paramContentValues.keySet()) {
                // Each entry becomes <key>value</key>, e.g. merchantId M1 gives
                // <merchantId>M1</merchantId>, in keySet order, which ContentValues does not fix.
                data.append(String.format("<%s>", key)).append(paramContentValues.getAsString(key)).append(String.format("</%s>", key));
            }
        }
        if (data.length() > 0) {
            String tempRequst = String.format(requestTemplet, merchantCode, messageType, businessCode, messageId,tokenId, DateUtil.getDateLong(), data.toString());
            data.delete(0, data.length());
            NotesUtil.log("requestParams:", tempRequst);

            try {
                byte[] content = tempRequst.getBytes(Constant.CHARSET);
                // A new 16-character random key is made for each request; only its RSA-encrypted
                // form is sent, as encryptKey.
                byte[] aesKeys = StringUtil.getRandom(16).getBytes(Constant.CHARSET);
                String encryptData = Base64.encode(CryptoUtil.AESEncrypt(content, aesKeys,
                        "AES", "AES/ECB/PKCS5Padding", null));
                String encryptKey = android.util.Base64.encodeToString(
                        CryptoUtil.RSAEncrypt(aesKeys,
                                yhPubKey, 2048, 11, "RSA/ECB/PKCS1Padding"), android.util.Base64.DEFAULT);
                params.put("encryptData", encryptData);
                params.put("encryptKey", encryptKey);
                params.put("agencyId", merchantCode);
                params.put("signData","11");
                params.put("tranCode",businessCode);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
