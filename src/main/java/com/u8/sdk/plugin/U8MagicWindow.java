/*
 * Loads a plugin with id 16 in init() and forwards initMC and listener registration to it from one
 * lazily created instance; each call made before a plugin is loaded is silently ignored and
 * isSupport returns false.
 */
package com.u8.sdk.plugin;

import com.u8.sdk.IMagicWindow;
import com.u8.sdk.IMagicWindowListener;
import com.u8.sdk.PluginFactory;

/**
 * MagicWindow 集成
 */
public class U8MagicWindow {

    private static U8MagicWindow instance;

    private IMagicWindow mwPlugin;

    public static U8MagicWindow getInstance() {
        if(instance == null) {
            instance = new U8MagicWindow();
        }
        return instance;
    }

    private U8MagicWindow() {

    }

    public void init() {
        this.mwPlugin = (IMagicWindow) PluginFactory.getInstance().initPlugin(16);
    }

    public void initMC(String mc) {
        // No error or log when the plugin is missing; the mc value is simply lost.
        if (mwPlugin == null) return;
        mwPlugin.initMC(mc);
    }

    public boolean isSupport(String methodName) {
        if(this.mwPlugin == null) {
            return false;
        }

        return this.mwPlugin.isSupportMethod(methodName);
    }

    public void setMagicWindowListener(IMagicWindowListener callBackListener) {
        if (mwPlugin == null) return;
        mwPlugin.setMagicWindowListener(callBackListener);
    }
}
