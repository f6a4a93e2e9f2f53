// Stands in for Sina Weibo's com.sina.weibo.sdk.api.WebpageObject: a web link card of a Weibo post.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject {

    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public String defaultText;

    /**
     * Bitmap is discarded.
     */
    public void setThumbImage(Bitmap bitmap) {
    }
}
