/*
 * Shares text, links and images through WeChatShareBase, targeting the WeChat chat session scene.
 */
package com.nd.third.wechat;

import com.nd.third.wechat.core.WeChatShareBase;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WeChatSessionShare extends WeChatShareBase {

    @Override
    protected int getScene() {
        return SendMessageToWX.Req.WXSceneSession;
    }

}
