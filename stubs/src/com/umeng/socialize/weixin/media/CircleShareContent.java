// Stands in for Umeng social's com.umeng.socialize.weixin.media.CircleShareContent: the content of a share to WeChat Moments.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
