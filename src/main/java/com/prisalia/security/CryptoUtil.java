/*
 * Thin wrappers over the Java crypto APIs: parsing keys from Base64 text, AES with an optional IV,
 * block-wise RSA, and signing. The two key parsers swallow errors and return null, while the
 * cipher and sign methods throw. Encryption and decryption share one routine per algorithm and
 * differ only in mode and, for RSA, in block size.
 */
package com.prisalia.security;

import android.text.TextUtils;

import com.prisalia.utils.Base64;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 报文加解密与签名：AES 加密报文，RSA 加密 AES 密钥
 */
public class CryptoUtil {

    /**
     * Decodes Base64 X.509 public key bytes; a bad string or algorithm name yields null, so
     * callers must check the result before use.
     */
    public static PublicKey getRSAPublicKeyByString(String key, String algorithm) {
        try {
            return KeyFactory.getInstance(algorithm).generatePublic(new X509EncodedKeySpec(Base64.decode(key)));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Works like the public key parser but for PKCS#8 private keys; any failure also returns null.
     */
    public static PrivateKey getRSAPrivateKeyByString(String key, String algorithm) {
        try {
            return KeyFactory.getInstance(algorithm).generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(key)));
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] AESEncrypt(byte[] data, byte[] key, String keyAlgorithm, String cipherAlgorithm, byte[] iv) throws Exception {
        return aes(Cipher.ENCRYPT_MODE, data, key, keyAlgorithm, cipherAlgorithm, iv);
    }

    public static byte[] AESDecrypt(byte[] data, byte[] key, String keyAlgorithm, String cipherAlgorithm, byte[] iv) throws Exception {
        return aes(Cipher.DECRYPT_MODE, data, key, keyAlgorithm, cipherAlgorithm, iv);
    }

    static byte[] aes(int mode, byte[] data, byte[] key, String keyAlgorithm, String cipherAlgorithm, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance(cipherAlgorithm);
        SecretKeySpec keySpec = new SecretKeySpec(key, keyAlgorithm);
        // A null IV suits modes that take none, such as ECB.
        if (iv == null) {
            cipher.init(mode, keySpec);
        } else {
            cipher.init(mode, keySpec, new IvParameterSpec(iv));
        }
        return cipher.doFinal(data);
    }

    /**
     * RSA 分段加密，每段 keyLength/8 - reserveSize 字节
     */
    public static byte[] RSAEncrypt(byte[] data, PublicKey key, int keyLength, int reserveSize, String cipherAlgorithm) throws Exception {
        // Each plaintext chunk leaves reserveSize bytes for padding; for example, a 2048-bit key
        // with 11 reserved gives 256 - 11 = 245 bytes per block.
        return rsa(Cipher.ENCRYPT_MODE, data, key, keyLength / 8 - reserveSize, cipherAlgorithm);
    }

    /**
     * RSA 分段解密，每段 keyLength/8 字节
     */
    public static byte[] RSADecrypt(byte[] data, PrivateKey key, int keyLength, int reserveSize, String cipherAlgorithm) throws Exception {
        // Ciphertext blocks are the full key size, for example 2048 / 8 = 256 bytes, so the input
        // is cut at that width.
        return rsa(Cipher.DECRYPT_MODE, data, key, keyLength / 8, cipherAlgorithm);
    }

    static byte[] rsa(int mode, byte[] data, Key key, int blockSize, String cipherAlgorithm) throws Exception {
        Cipher cipher = Cipher.getInstance(cipherAlgorithm);
        cipher.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each slice gets its own doFinal, and the outputs are joined in order; for example, 500
        // bytes at 245 per block gives slices of 245, 245 and 10. Empty input returns an empty
        // array.
        for (int offset = 0; offset < data.length; offset += blockSize) {
            out.write(cipher.doFinal(data, offset, Math.min(blockSize, data.length - offset)));
        }
        return out.toByteArray();
    }

    public static byte[] digitalSign(byte[] data, PrivateKey key, String algorithm) throws Exception {
        // A null or empty algorithm falls back to SHA256withRSA.
        Signature signature = Signature.getInstance(TextUtils.isEmpty(algorithm) ? "SHA256withRSA" : algorithm);
        signature.initSign(key);
        signature.update(data);
        return signature.sign();
    }
}
