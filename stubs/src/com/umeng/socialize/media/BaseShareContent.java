// Stands in for Umeng social's com.umeng.socialize.media.BaseShareContent: text, title, link and image of a share to one platform.
package com.umeng.socialize.media;

public abstract class BaseShareContent implements UMediaObject {

    /**
     * Values are dropped; the real setters keep them for the share.
     */
    public void setShareContent(String shareContent) {
    }

    public void setTitle(String title) {
    }

    public void setTargetUrl(String targetUrl) {
    }

    public void setShareImage(UMImage shareImage) {
    }
}
