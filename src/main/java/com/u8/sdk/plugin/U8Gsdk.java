/*
 * Loads a plugin from PluginFactory with id 20 in init() and forwards each call to it through one
 * lazily created instance. init() must run first: until it stores a non-null plugin, each
 * forwarding method does nothing, isSupport returns false and GSDKInit only logs an error.
 * setGSDKObserver publishes the caller's callback in a static field, but only when a plugin is
 * loaded.
 */
package com.u8.sdk.plugin;

import android.util.Log;

import com.u8.sdk.IGsdk;
import com.u8.sdk.IGsdkCallback;
import com.u8.sdk.PluginFactory;

/**
 * gsdk
 */
public class U8Gsdk {

    private static U8Gsdk instance;

    private IGsdk gsdkPlugin;

    /**
     * Public and static, so other code can read it as U8Gsdk.gsdkCallback without the instance; it
     * stays null until setGSDKObserver runs with a loaded plugin.
     */
    public static IGsdkCallback gsdkCallback;

    public static U8Gsdk getInstance() {
        if(instance == null) {
            instance = new U8Gsdk();
        }
        return instance;
    }

    private U8Gsdk() {

    }

    public void GSDKInit() {
        if (this.gsdkPlugin == null){
            Log.e("gsdk","GSDKInit=null");
        }else {
            this.gsdkPlugin.GSDKInit();
        }
    }

    public void GSDKQueryKartin(String reasonCode) {
        if (this.gsdkPlugin != null) {
            this.gsdkPlugin.GSDKQueryKartin(reasonCode);
        }
    }

    public void GSDKSetUserName(int serverId, String userName) {
        if (this.gsdkPlugin != null) {
            this.gsdkPlugin.GSDKSetUserName(serverId, userName);
        }
    }

    public void endGSDKSpeed(String roleId, int serverId) {
        if (this.gsdkPlugin != null) {
            this.gsdkPlugin.endGSDKSpeed(roleId, serverId);
        }
    }

    public void goBack() {
        if (this.gsdkPlugin != null) {
            this.gsdkPlugin.goBack();
        }
    }

    public void goFront() {
        if (this.gsdkPlugin != null) {
            this.gsdkPlugin.goFront();
        }
    }

    public void init() {
        this.gsdkPlugin = (IGsdk) PluginFactory.getInstance().initPlugin(20);
    }

    public boolean isSupport(String methodName) {
        if(this.gsdkPlugin == null) {
            return false;
        }

        return this.gsdkPlugin.isSupportMethod(methodName);
    }

    public void setGSDKObserver(IGsdkCallback callback) {
        if (this.gsdkPlugin != null) {
            // Stored before the plugin is notified, so code that reads gsdkCallback during
            // setGSDKObserver sees the new value; with no plugin the callback is discarded.
            gsdkCallback = callback;
            this.gsdkPlugin.setGSDKObserver();
        }
    }

    public void startGSDKSpeed(String roleId, int serverId, int level, int vip, String accountId) {
        if (this.gsdkPlugin != null) {
            this.gsdkPlugin.startGSDKSpeed(roleId, serverId, level, vip, accountId);
        }
    }
}
