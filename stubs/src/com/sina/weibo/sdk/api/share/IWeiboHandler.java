// Stands in for Sina Weibo's com.sina.weibo.sdk.api.share.IWeiboHandler: the receiver of the client's answers.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse baseResponse);
    }
}
