// Stands in for Umeng social's com.umeng.socialize.sso.UMQQSsoHandler: adds QQ to the service; there is no QQ client to hand off to.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler {

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
    }

    public void addToSocialSDK() {
    }
}
