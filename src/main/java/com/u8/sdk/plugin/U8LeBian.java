/*
 * Lazily created singleton that loads the update plug-in through PluginFactory in init and passes
 * update queries to it, with isPluginSupport telling callers whether init found one.
 */
package com.u8.sdk.plugin;

import com.u8.sdk.ILeBian;
import com.u8.sdk.PluginFactory;

/**
 * Facade over the in-app update plug-in (type 3); queryUpdate is a no-op while none is loaded.
 */
public class U8LeBian {

    public static final int PLUGIN_TYPE = 3;

    private static U8LeBian instance;

    private ILeBian lebianPlugin;

    private U8LeBian() {
    }

    public static U8LeBian getInstance() {
        if (instance == null) {
            instance = new U8LeBian();
        }
        return instance;
    }

    public void init() {
        // A null from the factory leaves the field null, so isPluginSupport reports false and
        // queryUpdate skips the call.
        lebianPlugin = (ILeBian) PluginFactory.getInstance().initPlugin(PLUGIN_TYPE);
    }

    public boolean isPluginSupport() {
        return lebianPlugin != null;
    }

    public void queryUpdate() {
        if (lebianPlugin != null) {
            lebianPlugin.queryUpdate();
        }
    }
}
