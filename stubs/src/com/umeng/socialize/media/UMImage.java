// Stands in for Umeng social's com.umeng.socialize.media.UMImage: a share image given by its URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage implements UMediaObject {

    public UMImage(Context context, String imageUrl) {
    }
}
