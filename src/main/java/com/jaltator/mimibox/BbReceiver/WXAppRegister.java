/*
 * Broadcast receiver that, on each broadcast it receives, builds a WeChat API handle for the given
 * context and registers the app id string with it.
 */
package com.jaltator.mimibox.BbReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * registers the app with WeChat
 */
public class WXAppRegister extends BroadcastReceiver {

   @Override
    public void onReceive(Context context, Intent intent) {
      final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
      // Registration runs again on every broadcast, and the handle is a local that is not kept
      // after onReceive returns.
      msgApi.registerApp("YOUR_WECHAT_APP_ID");
   }
}
