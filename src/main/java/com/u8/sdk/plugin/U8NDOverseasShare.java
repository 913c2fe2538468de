/*
 * Loads a plugin with id 1007 in init() and forwards share requests and support queries to it from
 * one lazily created instance. isPluginInited is the shared guard: isSupport and share both go
 * through it, so each call made without a plugin logs an error under tag S6 and then returns false
 * or does nothing.
 */
package com.u8.sdk.plugin;

import android.util.Log;

import com.u8.sdk.INDOverseasShare;
import com.u8.sdk.PluginFactory;
import com.u8.sdk.ShareParams;

public class U8NDOverseasShare {

    private static U8NDOverseasShare instance;

    private INDOverseasShare ndSharePlugin;

    public static U8NDOverseasShare getInstance() {
        if(instance == null) {
            instance = new U8NDOverseasShare();
        }
        return instance;
    }

    private U8NDOverseasShare() {

    }

    public void init() {
        this.ndSharePlugin = (INDOverseasShare) PluginFactory.getInstance().initPlugin(1007);
    }

    public boolean isPluginInited() {
        boolean inited = false;
        if (this.ndSharePlugin == null) {
            Log.e("S6", "The share plugin is not inited or inited failed.");
            inited = false;
        }else {
            inited = true;
        }
        return inited;
    }

    public boolean isSupport(String methodName) {
        boolean support = false;

        if (this.isPluginInited()) {
            support = this.ndSharePlugin.isSupportMethod(methodName);
        }

        return support;
    }

    /**
     * 分享内容
     */
    public void share(ShareParams params) {
        // ShareParams is handed over unchanged; no result is reported back here.
        if (this.isPluginInited()) {
            this.ndSharePlugin.share(params);
        }
    }
}
