/*
 * Lazily created singleton that loads the pay plug-in through PluginFactory in init; isSupport and
 * pay consult it only once init has stored a non-null plug-in.
 */
package com.u8.sdk.plugin;

import com.u8.sdk.IPay;
import com.u8.sdk.PayParams;
import com.u8.sdk.PluginFactory;

/**
 * Facade over the pay plug-in (type 2); pay is a no-op while none is loaded.
 */
public class U8Pay {

    public static final int PLUGIN_TYPE = 2;

    private static U8Pay instance;

    private IPay payPlugin;

    private U8Pay() {
    }

    public static U8Pay getInstance() {
        if (instance == null) {
            instance = new U8Pay();
        }
        return instance;
    }

    public void init() {
        payPlugin = (IPay) PluginFactory.getInstance().initPlugin(PLUGIN_TYPE);
    }

    /**
     * Reports false before init or when the factory gave no plug-in; otherwise the plug-in alone
     * decides whether it supports methodName.
     */
    public boolean isSupport(String methodName) {
        if (payPlugin == null) {
            return false;
        }
        return payPlugin.isSupportMethod(methodName);
    }

    public void pay(PayParams data) {
        if (payPlugin != null) {
            payPlugin.pay(data);
        }
    }
}
