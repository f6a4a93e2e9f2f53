// Stands in for Umeng social's com.umeng.socialize.media.SinaShareContent: the content of a share to Sina Weibo, made from a text or from other media.
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {

    private UMediaObject media;

    public SinaShareContent(String shareContent) {
        setShareContent(shareContent);
    }

    public SinaShareContent(UMediaObject media) {
        this.media = media;
    }
}
