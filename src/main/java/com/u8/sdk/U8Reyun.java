/*
 * Lazily created singleton wrapping an IReyun plugin that PluginFactory supplies for id 10 when
 * init() runs. Every method forwards to the plugin when one is set and otherwise does nothing:
 * getReyunId returns an empty string and isSupport returns false. Callers may therefore invoke any
 * method before init or when no plugin is available.
 */
package com.u8.sdk;

import java.util.Map;

public class U8Reyun {
    private static U8Reyun instance;

    private IReyun reyunPlugin;

    private U8Reyun() {
    }

    public static U8Reyun getInstance(){
        if (instance == null) {
            instance = new U8Reyun();
        }
        return instance;
    }

    public void exitSdk() {
        if (reyunPlugin != null) {
            reyunPlugin.exitSdk();
        }
    }

    public String getReyunId() {
        if (reyunPlugin == null) {
            return "";
        }
        return reyunPlugin.getReyunId();
    }

    public void init() {
        // Each call replaces the plugin reference; if the factory returns null, the wrapper falls
        // back to doing nothing.
        reyunPlugin = (IReyun)PluginFactory.getInstance().initPlugin(10);
    }

    public void initWithKeyAndChannelId(String channelId) {
        if (reyunPlugin != null) {
            reyunPlugin.initWithKeyAndChannelId(channelId);
        }
    }

    public boolean isSupport(String funcName) {
        if (reyunPlugin == null) {
            return false;
        }
        return reyunPlugin.isSupportMethod(funcName);
    }

    public void setEvent(String type, Map<String, Object> eventContent) {
        if (reyunPlugin != null) {
            reyunPlugin.setEvent(type, eventContent);
        }
    }

    public void setLoginSuccessBusiness(String accountId) {
        if (reyunPlugin != null) {
            reyunPlugin.setLoginSuccessBusiness(accountId);
        }
    }

    public void setPayment(String accountId, String orderNum, String payType, float amount) {
        if (reyunPlugin != null) {
            reyunPlugin.setPayment(accountId, orderNum, payType, amount);
        }
    }

    /**
     * Passes the same four fields as setPayment, unchanged; the wrapper neither checks nor
     * converts the amount.
     */
    public void setPaymentStart(String accountId, String orderNum, String payType, float amount) {
        if (reyunPlugin != null) {
            reyunPlugin.setPaymentStart(accountId, orderNum, payType, amount);
        }
    }

    public void setProfile(Map<String, Object> profiles) {
        if (reyunPlugin != null) {
            reyunPlugin.setProfile(profiles);
        }
    }

    public void setRegisterWithAccountID(String accountId) {
        if (reyunPlugin != null) {
            reyunPlugin.setRegisterWithAccountID(accountId);
        }
    }
}
