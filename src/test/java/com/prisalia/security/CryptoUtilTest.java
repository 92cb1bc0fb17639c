/*
 * Round-trips an envelope with a fresh RSA key pair. The XML is AES-encrypted under a 16-byte key,
 * that key is RSA-encrypted with the public key, and opening both with the private key must give
 * the XML back.
 */
package com.prisalia.security;

import static org.junit.Assert.assertEquals;

import com.prisalia.utils.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptoUtilTest {

    @Test
    public void envelopeOpensWithThePrivateKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        // The keys pass through Base64 text and back, so the string-to-key parsers are exercised
        // too.
        PublicKey publicKey = CryptoUtil.getRSAPublicKeyByString(Base64.encode(pair.getPublic().getEncoded()), "RSA");
        PrivateKey privateKey = CryptoUtil.getRSAPrivateKeyByString(Base64.encode(pair.getPrivate().getEncoded()), "RSA");
        String xml = "<merchant><head><tranCode>100003</tranCode></head><body>预下单</body></merchant>";
        // 16 ASCII bytes, which makes an AES-128 key.
        byte[] aesKey = "a1G0r6H2a0C5z9R8".getBytes("UTF-8");

        String encryptData = Base64.encode(CryptoUtil.AESEncrypt(xml.getBytes("UTF-8"), aesKey, "AES", "AES/ECB/PKCS5Padding", null));
        // Encoded with android.util.Base64 DEFAULT, which wraps lines, but decoded below with the
        // app's Base64, so the two encodings must agree.
        String encryptKey = android.util.Base64.encodeToString(
                CryptoUtil.RSAEncrypt(aesKey, publicKey, 2048, 11, "RSA/ECB/PKCS1Padding"), android.util.Base64.DEFAULT);

        // Uses the same 2048 and 11 arguments and transformation as the encryption call, so the
        // opened key must equal aesKey.
        byte[] openedKey = CryptoUtil.RSADecrypt(Base64.decode(encryptKey), privateKey, 2048, 11, "RSA/ECB/PKCS1Padding");
        byte[] opened = CryptoUtil.AESDecrypt(Base64.decode(encryptData), openedKey, "AES", "AES/ECB/PKCS5Padding", null);
        assertEquals(xml, new String(opened, "UTF-8"));
    }
}
