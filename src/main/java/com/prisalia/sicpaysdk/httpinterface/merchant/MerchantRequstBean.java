/*
 * Builds the encrypted form body for merchant requests. Each call to addParams, addAllParams,
 * setMessageId or setMerchantCode reruns reBuildParams. The plain parameters become XML elements
 * inside a head/body template, that UTF-8 XML is AES-encrypted under a fresh random key and signed
 * with an asset private key, and the key itself is RSA-encrypted with an asset public key. The
 * inherited params then carry only encryptData, encryptKey, agencyId, signData and tranCode.
 */
package com.prisalia.sicpaysdk.httpinterface.merchant;

import android.content.ContentValues;
import android.content.Context;
import android.support.annotation.NonNull;

import com.prisalia.http.HttpRequestBean;
import com.prisalia.http.Interface.HttpRequestBeanIm;
import com.prisalia.security.CryptoUtil;
import com.prisalia.utils.Base64;
import com.prisalia.utils.DateUtil;
import com.prisalia.utils.FileUtil;
import com.prisalia.utils.NotesUtil;

import java.io.UnsupportedEncodingException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.Set;

public class MerchantRequstBean extends HttpRequestBeanIm {
    String messageId;
    /**
     * Plain parameters are kept here across rebuilds; the inherited params are cleared and
     * refilled from them each time.
     */
    ContentValues paramContentValues = new ContentValues();

    public MerchantRequstBean(@NonNull Context context,
                              String InterfaceName,
                              String merchantCode,
                              String messageType,
                              String businessCode) {
        super(InterfaceName);

        this.merchantCode = merchantCode;
        this.messageType = messageType;
        this.businessCode = businessCode;

        this.context = context;

        //从assert 中加载加密需要的证书
        yhPubKey = CryptoUtil.getRSAPublicKeyByString(FileUtil.getKeyFromAssets(context, "test_rsa_public_key_2048.pem"), "RSA");
        // Both key files are read and parsed on every construction, and BaseMerchantInterfaceTask
        // builds a new bean for every request.
        hzfPriKey = CryptoUtil.getRSAPrivateKeyByString(FileUtil.getKeyFromAssets(context, "test_pkcs8_rsa_private_key_2048.pem"), "RSA");

        // Slots: 1 merchantCode as agencyId, 2 messageType, 3 businessCode as tranCode, 4
        // messageId, 5 the current date, 6 the parameter elements.
        requestTemplet = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<merchant>"
                + "<head>"
                + "<version>1.0.0</version>"
                + "<agencyId>%1$s</agencyId>"
                + "<msgType>%2$s</msgType>"
                + "<tranCode>%3$s</tranCode>"
                + "<reqMsgId>%4$s</reqMsgId>"
                + "<reqDate>%5$s</reqDate>"
                + "</head>"
                + "<body>%6$s</body>"
                + "</merchant>";
    }

    Context context;

    String requestTemplet = "";

    String merchantCode;
    String messageType;
    String businessCode;

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
        reBuildParams();
    }

    PublicKey yhPubKey;
    PrivateKey hzfPriKey;

    void reBuildParams() {
        // Cleared first, so a failure caught below leaves params empty rather than holding an
        // older body.
        params.clear();
        StringBuilder paramsStr = new StringBuilder();
        if (paramContentValues != null && paramContentValues.size() > 0) {
            Set<String> cs = paramContentValues.keySet();
            for (String key : cs) {
                // Keys and values are written verbatim, so key merchantId with value M1 becomes
                // <merchantId>M1</merchantId>.
                paramsStr.append(String.format("<%s>", key));
                paramsStr.append(paramContentValues.getAsString(key));
                paramsStr.append(String.format("</%s>", key));
            }
        }
        // With no parameters nothing is built, so setMessageId before any addParams leaves params
        // empty until a parameter arrives.
        if (paramsStr.length() <= 0) return;

        // A messageId that was never set is null and is written as the text null; the date is
        // taken anew on every rebuild.
        String reqData = String.format(requestTemplet, merchantCode, messageType, businessCode, messageId, DateUtil.getDateLong(), paramsStr.toString());
        paramsStr.delete(0, paramsStr.length());

        NotesUtil.log(reqData);
        try {

            byte[] sourceRate = reqData.getBytes("UTF-8");

            // The key is 16 characters drawn from 62 symbols, and their UTF-8 bytes are used
            // directly as a 16-byte AES key, new on every rebuild.
            String keyEnCode = randomKey();

            byte[] keyPlanText = keyEnCode.getBytes("UTF-8");

            byte[] enData = CryptoUtil.AESEncrypt(sourceRate, keyPlanText,
                    "AES", "AES/ECB/PKCS5Padding", null);

            String encryptData = Base64.encode(enData);

            byte[] sourceText = sourceRate;
            // The signature covers the plain XML, not the ciphertext.
            byte[] signByte = CryptoUtil.digitalSign(sourceText, hzfPriKey, "");
            String signData = Base64.encode(signByte);

            byte[] publicEncodeRsaMsg = CryptoUtil
                    .RSAEncrypt(keyPlanText, yhPubKey, 2048, 11,
                            "RSA/ECB/PKCS1Padding");

            // Android Base64 with DEFAULT flags inserts line breaks, unlike the project Base64
            // helper used for the data and the signature.
            String publicEncodeRsaMsgStr = android.util.Base64.encodeToString(publicEncodeRsaMsg, android.util.Base64.DEFAULT);

            String encryptKey = publicEncodeRsaMsgStr;

            // super.addParams writes straight to the inherited params; this class's own addParams
            // would recurse into reBuildParams.
            super.addParams("encryptData", encryptData);//加密的数据密文
            super.addParams("encryptKey", encryptKey);
            super.addParams("agencyId", merchantCode);
            super.addParams("signData", signData);//数字签名
            super.addParams("tranCode", businessCode);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String randomKey() {
        final String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
        reBuildParams();
    }

    @Override
    public HttpRequestBean addParams(String k, String v) {
        // Each call re-encrypts and re-signs everything, so adding n fields one by one does the
        // work n times, while addAllParams does it once.
        paramContentValues.put(k, v);
        reBuildParams();
        return this;
    }

    @Override
    public HttpRequestBean addAllParams(ContentValues cv) {
        paramContentValues.putAll(cv);
        reBuildParams();
        return this;
    }
}
