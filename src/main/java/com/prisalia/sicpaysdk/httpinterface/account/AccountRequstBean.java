/*
 * Builds the encrypted form body for the account endpoints. Plain fields collect in
 * paramContentValues. Every mutator (addParams, addAllParams, setMessageId, setMerchantCode) calls
 * reBuildParams, which wraps the fields in an XML envelope with head values, AES-encrypts it under
 * a fresh random key, RSA-encrypts that key with the public key from assets, and replaces the
 * inherited params with the result. Because each call rebuilds from scratch, params always matches
 * the latest fields, message ID and merchant code.
 */
package com.prisalia.sicpaysdk.httpinterface.account;

import android.content.ContentValues;
import android.content.Context;
import android.support.annotation.NonNull;

import com.prisalia.http.HttpRequestBean;
import com.prisalia.http.Interface.HttpRequestBeanIm;
import com.prisalia.security.CryptoUtil;
import com.prisalia.sicpaysdk.MerchantParams;
import com.prisalia.utils.Base64;
import com.prisalia.utils.DateUtil;
import com.prisalia.utils.FileUtil;
import com.prisalia.utils.PrisaliaRunningInfo;
import com.prisalia.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Set;

/**
 * 公司帐户接口请求参数
 */
public class AccountRequstBean extends HttpRequestBeanIm {
    protected PrivateKey hzfPriKey;
    protected PublicKey yhPubKey;
    protected String merchantCode;
    // 消息类型
    protected String messageType;
    // 业务标识
    protected String businessCode;
    // 请求毫秒序列
    protected String messageId;

    /**
     * Unencrypted body fields. They never go on the wire directly, only inside the encrypted XML.
     */
    protected ContentValues paramContentValues = new ContentValues();

    protected Context context;

    /**
     * Positional placeholders %1$s to %7$s line up with the format arguments in reBuildParams:
     * merchantCode, messageType, businessCode, messageId, tokenId, request date, then the XML
     * body.
     */
    protected String requestTemplet = "";

    protected String tokenId;

    public AccountRequstBean(@NonNull Context context, String InterfaceName, String messageType, String businessCode) {
        super(InterfaceName);

        this.merchantCode = MerchantParams.getMerchantCode(context);
        this.messageType = messageType;
        this.businessCode = businessCode;
        this.context = context;

        tokenId = PrisaliaRunningInfo.getTokenId(this.context);
        setUrl(System.getProperty("prisalia.api_url", "https://api.paysdk.example/"));

        yhPubKey = CryptoUtil.getRSAPublicKeyByString(FileUtil.getKeyFromAssets(context, "GHT_ROOT.pem"), "RSA");

        requestTemplet += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

        requestTemplet += "<merchant>";

        requestTemplet += "<head>";

        requestTemplet += "<version>1.0.0</version>";
        requestTemplet += "<agencyId>%1$s</agencyId>";

        requestTemplet += "<msgType>%2$s</msgType>";
        requestTemplet += "<tranCode>%3$s</tranCode>";
        requestTemplet += "<reqMsgId>%4$s</reqMsgId>";
        requestTemplet += "<tokenId>%5$s</tokenId>";
        requestTemplet += "<reqDate>%6$s</reqDate>";

        requestTemplet += "</head>";

        requestTemplet += "<body>%7$s</body>";

        requestTemplet += "</merchant>";
    }

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
        reBuildParams();
    }

    void reBuildParams() {
        // params is cleared first, so an early return or an exception below leaves it empty rather
        // than holding a stale encrypted body.
        params.clear();

        StringBuilder bodyStr = new StringBuilder();

        // Each key becomes <key>value</key> in the map's iteration order; for example,
        // smsCode=1234 becomes <smsCode>1234</smsCode>.
        if (paramContentValues != null && paramContentValues.size() > 0) {

            Set<String> keys = paramContentValues.keySet();
            for (String key : keys) {
                bodyStr.append(String.format("<%s>", key));
                bodyStr.append(paramContentValues.getAsString(key));
                bodyStr.append(String.format("</%s>", key));
            }
        }

        // getRequestBean calls setMessageId on a fresh bean that has no fields yet, so that call
        // stops here and produces no envelope.
        if (bodyStr.length() <= 0) {
            return;
        }

        String requestParams = String.format(requestTemplet,
                merchantCode, messageType, businessCode, messageId, tokenId, DateUtil.getDateLong(), bodyStr.toString());
        bodyStr.delete(0, bodyStr.length());
        try {
            // 报文用随机 AES 密钥加密，AES 密钥再用 RSA 公钥加密
            byte[] requestContent = requestParams.getBytes("UTF-8");
            // The UTF-8 bytes of a new 16-character random string serve as the AES key, so every
            // rebuild encrypts under a different key.
            byte[] AES_key = StringUtil.getRandom(16).getBytes("UTF-8");
            byte[] AES_Enc_Data = CryptoUtil.AESEncrypt(requestContent, AES_key, "AES", "AES/ECB/PKCS5Padding", null);

            String data = Base64.encode(AES_Enc_Data);

            // Only the RSA-encrypted form of the AES key is sent. Android Base64.DEFAULT may
            // insert line breaks into it.
            String key = android.util.Base64.encodeToString(CryptoUtil.RSAEncrypt(AES_key, yhPubKey, 2048, 11, "RSA/ECB/PKCS1Padding"), android.util.Base64.DEFAULT);

            // agencyId and tranCode repeat, in clear, the same merchantCode and businessCode
            // values that go into the encrypted XML head.
            params.put("encryptData", data);
            params.put("encryptKey", key);
            params.put("agencyId", merchantCode);
            params.put("signData", "11");
            params.put("tranCode", businessCode);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
        reBuildParams();
    }

    /**
     * 添加参数
     */
    @Override
    public HttpRequestBean addParams(String key, String value) {
        paramContentValues.put(key, value);
        reBuildParams();
        return this;
    }

    /**
     * 添加所有参数
     */
    @Override
    public HttpRequestBean addAllParams(ContentValues contentValues) {
        paramContentValues.putAll(contentValues);
        reBuildParams();
        return this;
    }

}
