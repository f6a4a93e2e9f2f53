// Stands in for Umeng social's com.umeng.socialize.media.QQShareContent: the content of a share to QQ.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
