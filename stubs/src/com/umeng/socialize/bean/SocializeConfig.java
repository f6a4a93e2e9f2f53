// Stands in for Umeng social's com.umeng.socialize.bean.SocializeConfig: the service settings; the stand-in shows no toasts to close.
package com.umeng.socialize.bean;

public class SocializeConfig {

    public void closeToast() {
    }
}
