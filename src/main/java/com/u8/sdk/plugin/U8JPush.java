/*
 * Loads a plugin with id 50 in init() and passes calls through to it from one lazily created
 * instance; before a plugin is loaded, the three string getters return an empty string, isSupport
 * returns false and setIJPushListener drops the listener.
 */
package com.u8.sdk.plugin;

import com.u8.sdk.IJPush;
import com.u8.sdk.IJPushListener;
import com.u8.sdk.PluginFactory;

/**
 * JPush 集成
 */
public class U8JPush {

    private static U8JPush instance;

    private IJPush getuiPlugin;

    public static U8JPush getInstance() {
        if(instance == null) {
            instance = new U8JPush();
        }
        return instance;
    }

    private U8JPush() {

    }

    public String getClientId () {
        if (getuiPlugin == null) return "";
        return getuiPlugin.getClientId();
    }

    public String getPayLoad () {
        if (getuiPlugin == null) return "";
        return getuiPlugin.getPayLoad();
    }

    public String getTaskId () {
        if (getuiPlugin == null) return "";
        return getuiPlugin.getTaskId();
    }

    public void init() {
        this.getuiPlugin = (IJPush) PluginFactory.getInstance().initPlugin(50);
    }

    public boolean isSupport(String methodName) {
        if(this.getuiPlugin == null) {
            return false;
        }

        return this.getuiPlugin.isSupportMethod(methodName);
    }

    public void setIJPushListener(IJPushListener callBackListener) {
        // A listener set before init() is not kept, so it must be set again after init() loads the
        // plugin.
        if (getuiPlugin == null) return;
        getuiPlugin.setIJPushListener(callBackListener);
    }
}
