// Stands in for Umeng social's com.umeng.socialize.media.UMediaObject: what a share can carry, an image or a platform's share content.
package com.umeng.socialize.media;

public interface UMediaObject {
}
