/*
 * Thin wrappers over android.util.Log that pass String.valueOf(msg), so a null message reaches Log
 * as the text "null".
 */
package com.renverix.util;

import android.util.Log;

/**
 * 日志工具，msg 为 null 时打印 "null"
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Passing the throwable logs its stack trace along with the message.
     */
    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
