/*
 * Stores and reads simple values in one private preferences file named config. The file is reached
 * through BaseApplication's context, which must be set before any call.
 */
package com.renverix.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.renverix.base.BaseApplication;

/**
 * SharedPreferences 工具，统一存放在 config 文件中
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "config";

    private static SharedPreferences getSp() {
        return BaseApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putBoolean(String key, boolean value) {
        // commit writes to disk synchronously, so the value is saved when the call returns but the
        // calling thread waits for the write.
        getSp().edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getSp().getBoolean(key, defValue);
    }

    public static void putString(String key, String value) {
        getSp().edit().putString(key, value).commit();
    }

    /** 没有时返回 null */
    public static String getString(String key) {
        return getSp().getString(key, null);
    }

    public static void putInt(String key, int value) {
        getSp().edit().putInt(key, value).commit();
    }

    /** 没有时返回 0 */
    public static int getInt(String key) {
        // A stored 0 and a missing key read back the same.
        return getSp().getInt(key, 0);
    }
}
