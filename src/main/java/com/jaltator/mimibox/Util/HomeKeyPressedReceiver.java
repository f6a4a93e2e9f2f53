package com.jaltator.mimibox.Util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaltator.mimibox.Application.MimiApplication;

/**
 * Registered for Intent.ACTION_CLOSE_SYSTEM_DIALOGS. The system sends that broadcast with the
 * extra "reason": "homekey" for a press of home, "recentapps" for a long press (the recent apps
 * list). A home press sets MimiApplication.isHomeKeyPressed, which the screens read in onStop.
 */
public class HomeKeyPressedReceiver extends BroadcastReceiver {
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    public interface HomeKeyPressedCallback {
        void onHomeShortPress();

        void onHomeLongPress();
    }

    private HomeKeyPressedCallback mCallback;

    /**
     * Without a callback, a press only sets MimiApplication.isHomeKeyPressed.
     */
    public HomeKeyPressedReceiver() {
    }

    public HomeKeyPressedReceiver(HomeKeyPressedCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The extra may be absent. The constants call equals on it, so a null reason matches
        // neither branch and is ignored.
        String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
        if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
            // The flag is set before the callback runs, so the callback already sees it. Nothing
            // in this class clears it.
            MimiApplication.isHomeKeyPressed = true;
            if (mCallback != null) {
                mCallback.onHomeShortPress();
            }
        } else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
            if (mCallback != null) {
                mCallback.onHomeLongPress();
            }
        }
    }
}
