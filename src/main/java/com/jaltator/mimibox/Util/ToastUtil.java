package com.jaltator.mimibox.Util;

import android.widget.Toast;

import com.jaltator.mimibox.Application.MimiApplication;

/**
 * Short toast on the application context, so callers need no Context. Must be called on the main
 * thread.
 */
public class ToastUtil {

    public static void showToast(String text) {
        // The application context outlives every screen, so a toast shown while a screen closes
        // still appears.
        Toast.makeText(MimiApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
