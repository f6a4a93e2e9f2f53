// Stands in for Sina Weibo's com.sina.weibo.sdk.api.share.IWeiboShareAPI: the link to the Weibo client.
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {

    boolean registerApp();

    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
