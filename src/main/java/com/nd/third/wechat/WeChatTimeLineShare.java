/*
 * Shares text, links and images through WeChatShareBase, targeting the WeChat timeline scene.
 */
package com.nd.third.wechat;

import com.nd.third.wechat.core.WeChatShareBase;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WeChatTimeLineShare extends WeChatShareBase {

    @Override
    protected int getScene() {
        return SendMessageToWX.Req.WXSceneTimeline;
    }

}
