package com.jaltator.mimibox.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeper of the Sina Weibo access token in its own preferences file.
 */
public class AccessTokenKeeper {
    /**
     * clear only empties the preferences file with this name.
     */
    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

    /**
     * Forgets the stored token, so the next Weibo login asks for authorisation again.
     */
    public static void clear(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously and blocks the caller until the file is saved.
        pref.edit().clear().commit();
    }
}
