/*
 * Returns the MD5 of the bytes as 32 lowercase hex digits, or null if the digest can't be created.
 */
package com.velbelio.lizhifu.utils;

import java.security.MessageDigest;

public class MD5Utils {

    //MD5，32位小写十六进制
    public static String getMessageDigest(byte[] buffer) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            byte[] md = MessageDigest.getInstance("MD5").digest(buffer);
            char[] str = new char[md.length * 2];
            int k = 0;
            for (byte b : md) {
                // The byte widens to a signed int, but masking after the shift keeps only its high
                // nibble; e.g. 0xA5 writes a, then 5.
                str[k++] = hexDigits[b >>> 4 & 0xf];
                str[k++] = hexDigits[b & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            return null;
        }
    }
}
