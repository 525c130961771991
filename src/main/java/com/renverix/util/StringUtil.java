/*
 * Regex checks on input strings; each one returns false for null.
 */
package com.renverix.util;

import java.util.regex.Pattern;

/**
 * 字符串校验
 */
public class StringUtil {

    /** 用户名：中文、字母和点 */
    public static boolean isUseName(String str) {
        // The inner class is a union of the two CJK ideograph ranges, a dot and ASCII letters, so
        // "ab12" fails because of its digits.
        return str != null && Pattern.matches("^[\\u4E00-\\u9FA5\\uF900-\\uFA2D\\.[a-zA-Z]]+$", str);
    }

    public static boolean isEmail(String str) {
        return str != null && Pattern.matches(
                "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$", str);
    }

    /** 手机号：13/14/15/17/18 开头的 11 位 */
    public static boolean isMobileNO(String str) {
        // Example: "13912345678" matches, and "1234567890" fails because it has only 10 digits.
        return str != null && Pattern.matches("^((13)|(14)|(15)|(17)|(18))\\d{9}$", str);
    }

    /** 是否含有中文 */
    public static boolean isContainChinese(String str) {
        // Uses find instead of matches, so a single ideograph anywhere in the string is enough.
        return str != null && Pattern.compile("[\\u4E00-\\u9FA5]").matcher(str).find();
    }
}
