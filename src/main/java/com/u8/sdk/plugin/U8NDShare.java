/*
 * Loads a plugin with id 24 in init() into one lazily created instance; share and isSupport both
 * go through isPluginInited, so with no plugin each call logs an error under tag S6 and then does
 * nothing or returns false.
 */
package com.u8.sdk.plugin;

import android.util.Log;

import com.u8.sdk.INDShare;
import com.u8.sdk.PluginFactory;
import com.u8.sdk.ShareParams;

public class U8NDShare {

    private static U8NDShare instance;

    private INDShare ndSharePlugin;

    public static U8NDShare getInstance() {
        if(instance == null) {
            instance = new U8NDShare();
        }
        return instance;
    }

    private U8NDShare() {

    }

    public void init() {
        this.ndSharePlugin = (INDShare) PluginFactory.getInstance().initPlugin(24);
    }

    /**
     * Public, so callers can test readiness before building ShareParams; a false result also
     * writes the error log each time.
     */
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
        if (this.isPluginInited()) {
            this.ndSharePlugin.share(params);
        }
    }
}
