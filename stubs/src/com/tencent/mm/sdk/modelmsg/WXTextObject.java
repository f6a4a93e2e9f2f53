// Stands in for WeChat's com.tencent.mm.sdk.modelmsg.WXTextObject: the text body of a WeChat message.
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {

    public String text;
}
