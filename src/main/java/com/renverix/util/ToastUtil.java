/*
 * Shows toasts from text or from a string resource, short by default, and skips the call when the
 * context is null.
 */
package com.renverix.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具，context 为 null 时不显示
 */
public class ToastUtil {

    public static void show(Context context, String msg) {
        // The short overloads pass Toast.LENGTH_SHORT on to the full versions.
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String msg, int duration) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, msg, duration).show();
    }

    public static void show(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId, int duration) {
        if (context == null) {
            return;
        }
        // resId must name a string resource, because makeText looks it up.
        Toast.makeText(context, resId, duration).show();
    }
}
