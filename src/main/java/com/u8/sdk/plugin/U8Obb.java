/*
 * Loads a plugin with id 1003 in init() into one lazily created instance and forwards checkObb and
 * initDownloadService to it, ignoring both when no plugin is loaded.
 */
package com.u8.sdk.plugin;

import com.u8.sdk.IDownloadHelperComplete;
import com.u8.sdk.IU8Obb;
import com.u8.sdk.PluginFactory;

public class U8Obb{

    private static U8Obb instance;

    private IU8Obb obbPlugin;

    public static U8Obb getInstance() {
        if(instance == null) {
            instance = new U8Obb();
        }
        return instance;
    }

    private U8Obb() {

    }

    public void checkObb() {
        if (obbPlugin == null) return;
        obbPlugin.checkObb();
    }

    public void init() {
        this.obbPlugin = (IU8Obb) PluginFactory.getInstance().initPlugin(1003);
    }

    public void initDownloadService(IDownloadHelperComplete downloadHelperComplete) {
        if (obbPlugin == null) return;
        obbPlugin.initDownloadService(downloadHelperComplete);
    }

    public boolean isPluginSupport() {
        return obbPlugin != null;
    }

    public boolean isSupport(String methodName) {
        // Returns true for any method name, even before init(); isPluginSupport reports whether a
        // plugin is actually loaded.
        return true;
    }
}
