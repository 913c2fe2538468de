package com.nd.third.wechat.core;

import android.app.Activity;

import com.nd.overseas.util.SdkUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Process-wide holder that lets the activity receiving WeChat's intent reach the handler
 * registered by the pending login or share.
 */
public class WeChatApiManager {

    private static WeChatApiManager instance;

    private IWXAPIEventHandler eventHandler;
    private Activity activity;

    public static synchronized WeChatApiManager getInstance() {
        if(instance == null) {
            synchronized (WeChatApiManager.class) {
                if(instance == null) {
                    instance = new WeChatApiManager();
                }
            }
        }

        return instance;
    }

    public void setEventHandler(IWXAPIEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    /**
     * Keeps the activity so onResp can finish it. Then passes its intent to the most recently set
     * handler, using the app id from the manifest meta-data. When no handler takes the intent
     * (none registered, or not a WeChat response), the activity finishes at once.
     */
    public void handleWeChatIntent(Activity activity) {
        this.activity = activity;

        IWXAPI iwxApi = WXAPIFactory.createWXAPI(activity, SdkUtil.getMetaDataFromApp(activity, "com.tencent.mm.sdk.appId"));
        if (!iwxApi.handleIntent(activity.getIntent(), eventHandler)) {
            this.activity = null;
            activity.finish();
        }
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Dropping instance makes the next getInstance build a fresh manager with no handler or
     * activity.
     */
    public void release() {
        eventHandler = null;
        activity = null;
        instance = null;
    }



}
