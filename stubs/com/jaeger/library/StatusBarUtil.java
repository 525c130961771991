// Small replacement for the StatusBarUtil library, written for this project (the library is not
// served here). Only setColor, as the app calls it.
package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public final class StatusBarUtil {
    private StatusBarUtil() {
    }

    /**
     * Paints the status bar in {@code color}, darkened by a black veil of opacity
     * {@code statusBarAlpha} (0 = the colour as given, 255 = black). Needs API 21+; no-op below.
     */
    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        // StatusBarUtil also tints the bar on API 19 and 20, through a translucent status bar.
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        float keep = 1f - Math.max(0, Math.min(255, statusBarAlpha)) / 255f;
        int shaded = Color.argb(255, (int) (Color.red(color) * keep + 0.5f),
                (int) (Color.green(color) * keep + 0.5f), (int) (Color.blue(color) * keep + 0.5f));
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(shaded);
    }
}
