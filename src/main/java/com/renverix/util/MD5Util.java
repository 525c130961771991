/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as hex text.
 */
package com.renverix.util;

import java.security.MessageDigest;

/**
 * MD5 加密
 */
public class MD5Util {

    /**
     * 返回 32 位小写 MD5，str 为 null 时返回 null
     */
    public static String myMD5(String str) {
        if (str == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // The mask stops sign extension: byte -1 becomes 255 and prints "ff" instead of
                // "ffffffff", which keeps the result at 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Both checked exceptions end here with an empty string, which callers can tell apart
            // from the null returned for null input.
            e.printStackTrace();
            return "";
        }
    }
}
