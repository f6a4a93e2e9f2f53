// Stands in for Umeng social's com.umeng.socialize.weixin.controller.UMWXHandler: adds WeChat (chat or Moments) to the service; there is no WeChat client to hand off to.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {

    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    public void showCompressToast(boolean show) {
    }

    public void setToCircle(boolean toCircle) {
    }

    public void addToSocialSDK() {
    }
}
