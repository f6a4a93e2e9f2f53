// Stands in for Umeng social's com.umeng.socialize.media.SinaShareContent: the content of a share to Sina Weibo, made from a text or from other media.
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {

    public SinaShareContent(String shareContent) {
    }

    public SinaShareContent(UMediaObject media) {
    }
}
