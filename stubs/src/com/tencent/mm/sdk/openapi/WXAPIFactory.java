// Stands in for WeChat's com.tencent.mm.sdk.openapi.WXAPIFactory: an API with no WeChat client behind it, answering only what a test hands it.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

    private static BaseResp pendingResp;

    private WXAPIFactory() {
    }

    /**
     * The answer WeChat would put in the intent that opens the app's wxapi activity: the next
     * handleIntent hands it to its handler, once. Nothing else ever produces an answer, so no
     * payment is reported unless a test sets one here.
     */
    public static synchronized void setPendingResp(BaseResp resp) {
        pendingResp = resp;
    }

    private static synchronized BaseResp takePendingResp() {
        BaseResp resp = pendingResp;
        pendingResp = null;
        return resp;
    }

    /**
     * WeChat is not installed: registering and sending fail.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return false;
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // The intent's contents are not read; any intent takes the pending answer.
                BaseResp resp = takePendingResp();
                if (resp == null) {
                    return false;
                }
                handler.onResp(resp);
                return true;
            }
        };
    }
}
