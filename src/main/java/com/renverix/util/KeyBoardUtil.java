/*
 * Hides the soft keyboard shown for an EditText's window.
 */
package com.renverix.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘
 */
public class KeyBoardUtil {

    /**
     * 关闭软键盘
     */
    public static void closeKeybord(EditText editText, Context context) {
        if (editText == null || context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the field's window token, so it is not tied to which view has focus.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
