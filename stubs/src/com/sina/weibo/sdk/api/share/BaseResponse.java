// Stands in for Sina Weibo's com.sina.weibo.sdk.api.share.BaseResponse: the client's answer to a share, 0 ok, 1 cancelled, 2 failed.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

    public int errCode;
}
