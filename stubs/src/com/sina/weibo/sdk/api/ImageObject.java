// Stands in for Sina Weibo's com.sina.weibo.sdk.api.ImageObject: the picture of a Weibo post.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {

    /**
     * Bitmap is discarded.
     */
    public void setImageObject(Bitmap bitmap) {
    }
}
