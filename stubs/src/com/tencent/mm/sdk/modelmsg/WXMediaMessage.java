// Stands in for WeChat's com.tencent.mm.sdk.modelmsg.WXMediaMessage: a message to send through WeChat.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    public String description;
    public IMediaObject mediaObject;

    public interface IMediaObject {
    }
}
