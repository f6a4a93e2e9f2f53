// Stands in for Sina Weibo's com.sina.weibo.sdk.api.share.WeiboShareSDK: a share API with no Weibo client behind it.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {

    private WeiboShareSDK() {
    }

    /**
     * Registering fails and no intent carries a Weibo answer, as on a device without the Weibo
     * client.
     */
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return false;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                return false;
            }
        };
    }
}
