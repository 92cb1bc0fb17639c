/*
 * Turns text, encoded in the shared charset, into a lowercase hex MD5 or SHA-256 digest chosen by
 * a numeric type.
 */
package com.prisalia.security;

import com.prisalia.utils.Constant;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要：1 为 MD5（密码），4 为 SHA-256（签名）
 */
public class Digest {

    public static String encode(String text, int type) throws Exception {
        String algorithm;
        switch (type) {
            case 1:
                algorithm = "MD5";
                break;
            case 4:
                algorithm = "SHA-256";
                break;
            // Any other type fails at once instead of picking a default algorithm.
            default:
                throw new NoSuchAlgorithmException(String.valueOf(type));
        }
        byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(Constant.CHARSET));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // The mask keeps each byte unsigned and %02x pads it to two digits, so 0x0f becomes
            // "0f" and the output has 32 or 64 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
