/*
 * Stand-in for the old-package WeChat SDK's message.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    /**
     * The content of a message; valid when it holds what it needs.
     */
    public interface IMediaObject {
        boolean checkArgs();
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
