/*
 * Module-wide switches kept as mutable statics. Street_Star_Constants.setConstantsURL reads
 * enableSSL at the moment it is called, so setEnableSSL must run before it to have any effect.
 */
package com.jaltator.mimibox.mimicamviewerjar.constants;

public class JarModuleSetting {

    //jarModule的設定
    public static boolean isDebug = true;
    public static boolean enableSSL = false;
    public static boolean encodeToJson = false;


    public static void setIsDebug(boolean isDebug) {
    }

    public static void setEnableSSL(boolean enableSSL) {
        JarModuleSetting.enableSSL = enableSSL;
    }

    public static void setEncodeToJson(boolean isNeedToEncodeJson) {
        encodeToJson = isNeedToEncodeJson;
    }

}
