/*
 * Each static method passes a tag and message to the android.util.Log call of the same level; the
 * debug flag is read on every call, so switching it at run time takes effect on the next log line.
 */
package com.jaltator.mimibox.mimicamviewerjar.utils;

import android.util.Log;

import com.jaltator.mimibox.mimicamviewerjar.constants.JarModuleSetting;

/**
 * 打印log的工具类
 * 只有当JarModuleSetting.isDebug为true时才打印log
 *
 */

public class LogUtil_Jar {

    public static void i(String TAG, String MSG) {
        if (JarModuleSetting.isDebug) {
            Log.i(TAG, MSG);
        }
    }

    public static void d(String TAG, String MSG) {
        if (JarModuleSetting.isDebug) {
            Log.d(TAG, MSG);
        }
    }

    public static void w(String TAG, String MSG) {
        if (JarModuleSetting.isDebug) {
            Log.w(TAG, MSG);
        }
    }

    public static void e(String TAG, String MSG) {
        if (JarModuleSetting.isDebug) {
            Log.e(TAG, MSG);
        }
    }

    public static void v(String TAG, String MSG) {
        if (JarModuleSetting.isDebug) {
            Log.v(TAG, MSG);
        }
    }
}
