package com.jaltator.mimibox.Util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows or hides the soft keyboard for an input view.
 */
public class KeyboardUtil {

    public static void ShowInputSoft(Activity activity, View view) {
        // Focus comes first because showSoftInput acts only on the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void HideInputSoft(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // This hides the keyboard for the whole window the view belongs to, not only for that
        // view.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
